// Stand-in for GSYVideoPlayer's GSYVideoType, written for this project: the global scaling mode of the player surface.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_FULL = 4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static void setShowType(int type) {
        sShowType = type;
    }
}
