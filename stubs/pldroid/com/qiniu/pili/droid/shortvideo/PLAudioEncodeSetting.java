// Stand-in for the Qiniu short-video SDK's PLAudioEncodeSetting, written for this project: the one option used.
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {

    private boolean mHWCodecEnabled = true;

    public boolean isHWCodecEnabled() {
        return mHWCodecEnabled;
    }

    public void setHWCodecEnabled(boolean enabled) {
        mHWCodecEnabled = enabled;
    }
}
