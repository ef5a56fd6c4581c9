// Stand-in for GSYVideoPlayer's GSYVideoManager, written for this project: tracks the one player that is playing
// and its fullscreen copy; decodes nothing.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private boolean mNeedMute;
    private GSYVideoView mCurrentPlayer;
    private GSYBaseVideoPlayer mFullscreenPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Pauses the player that is playing, if any. */
    public static void onPause() {
        GSYVideoView player = instance().mCurrentPlayer;
        if (player != null) {
            player.onVideoPause();
        }
    }

    /** Resumes the paused player, if any. */
    public static void onResume() {
        GSYVideoView player = instance().mCurrentPlayer;
        if (player != null) {
            player.onVideoResume();
        }
    }

    /** Puts the player that is playing back to its idle state. */
    public static void releaseAllVideos() {
        instance().stop();
    }

    /**
     * Leaves the fullscreen copy shown in this context's activity. Returns false when there is
     * none, so the caller handles back itself.
     */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoManager manager = instance();
        GSYBaseVideoPlayer full = manager.mFullscreenPlayer;
        if (full == null) {
            return false;
        }
        if (activityOf(full.getContext()) != activityOf(context)) {
            manager.mFullscreenPlayer = null;
            return false;
        }
        full.exitFullscreen();
        return true;
    }

    public void stop() {
        GSYVideoView player = mCurrentPlayer;
        mCurrentPlayer = null;
        if (player != null) {
            player.onVideoReset();
        }
    }

    public boolean isNeedMute() {
        return mNeedMute;
    }

    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
    }

    /** The list position of the player that is playing, or -1. */
    public int getPlayPosition() {
        return mCurrentPlayer == null ? -1 : mCurrentPlayer.getPlayPosition();
    }

    /** The tag of the player that is playing, or "". */
    public String getPlayTag() {
        return mCurrentPlayer == null ? "" : mCurrentPlayer.getPlayTag();
    }

    public GSYVideoView getCurrentVideoPlayer() {
        return mCurrentPlayer;
    }

    public void setCurrentVideoPlayer(GSYVideoView player) {
        mCurrentPlayer = player;
    }

    public GSYBaseVideoPlayer getFullscreenPlayer() {
        return mFullscreenPlayer;
    }

    public void setFullscreenPlayer(GSYBaseVideoPlayer player) {
        mFullscreenPlayer = player;
    }

    /** The activity a context belongs to, or null. */
    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
