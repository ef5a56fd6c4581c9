// Stand-in for the Qiniu short-video SDK's PLTextView, written for this project: a TextView laid over the video.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PLTextView extends TextView {

    public PLTextView(Context context) {
        super(context);
    }

    public PLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
