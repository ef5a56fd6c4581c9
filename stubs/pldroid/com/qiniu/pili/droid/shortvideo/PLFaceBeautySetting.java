// Stand-in for the Qiniu short-video SDK's PLFaceBeautySetting, written for this project: beauty levels and the
// on/off switch (stored only; nothing is drawn).
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {

    private final float mBeautyLevel;
    private final float mWhiten;
    private final float mRedden;
    private boolean mEnabled = true;

    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
        mBeautyLevel = beautyLevel;
        mWhiten = whiten;
        mRedden = redden;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnable(boolean enable) {
        mEnabled = enable;
    }
}
