// Stand-in for GSYVideoPlayer's GSYSampleADVideoPlayer, written for this project: only the model of one entry
// of a play list (URL, name, type).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Acts exactly as StandardGSYVideoPlayer and adds none of the library ad player's ad handling;
 * GSYADVideoModel just stores a URL, name and type.
 */
public class GSYSampleADVideoPlayer extends StandardGSYVideoPlayer {

    public GSYSampleADVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYSampleADVideoPlayer(Context context) {
        super(context);
    }

    public GSYSampleADVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class GSYADVideoModel {

        public static final int TYPE_NORMAL = 0;

        private final String mUrl;
        private final String mName;
        private final int mType;

        public GSYADVideoModel(String url, String name, int type) {
            mUrl = url;
            mName = name;
            mType = type;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getName() {
            return mName;
        }

        public int getType() {
            return mType;
        }
    }
}
