package com.lk.xuu.custom.widget.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cover player of the U-show pager, the program player and the course player: the same player
 * as ActivityVideo (a cover picture until the first frame, kept in fullscreen and the small window),
 * under the name those screens and their layouts use.
 */
public class SampleCoverVideo extends ActivityVideo {

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
