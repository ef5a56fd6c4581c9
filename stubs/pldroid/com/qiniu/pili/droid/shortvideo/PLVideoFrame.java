// Stand-in for the Qiniu short-video SDK's PLVideoFrame, written for this project: one picture taken from a media file.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class PLVideoFrame {

    private final Bitmap mBitmap;

    PLVideoFrame(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap toBitmap() {
        return mBitmap;
    }
}
