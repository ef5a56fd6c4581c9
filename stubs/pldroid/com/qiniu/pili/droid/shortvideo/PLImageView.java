// Stand-in for the Qiniu short-video SDK's PLImageView, written for this project: an ImageView laid over the video.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PLImageView extends ImageView {

    public PLImageView(Context context) {
        super(context);
    }

    public PLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
