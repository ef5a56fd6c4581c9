// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer, written for this project: fullscreen and small-window copies of a
// player, shown over the activity's content view; no screen rotation.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public abstract class GSYBaseVideoPlayer extends GSYVideoView {

    /** On the original player: the fullscreen copy, its black frame, and the small-window copy. */
    protected GSYBaseVideoPlayer mFullPlayer;
    protected FrameLayout mFullContainer;
    protected GSYBaseVideoPlayer mSmallPlayer;
    /** On a copy: the player it was made from. */
    protected GSYBaseVideoPlayer mOriginPlayer;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a copy of this player (same class, made with its (Context, Boolean) constructor) over the
     * whole content view of the context's activity, in this player's state. The bars are left as they are.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mFullPlayer != null) {
            return mFullPlayer;
        }
        if (context == null) {
            context = getContext();
        }
        GSYBaseVideoPlayer full = newCopy(context, true);
        full.mOriginPlayer = this;
        full.setIfCurrentIsFullscreen(true);
        cloneParams(full);
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        ViewGroup content = contentOf(context);
        if (content != null) {
            content.addView(frame, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        resolveFullVideoShow(context, full, frame);
        mFullPlayer = full;
        mFullContainer = frame;
        full.takeStateFrom(this);
        GSYVideoManager.instance().setFullscreenPlayer(full);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** Puts the fullscreen copy into its frame. */
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        frameLayout.addView(gsyVideoPlayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the fullscreen copy; the original player takes its state back. */
    public void exitFullscreen() {
        GSYBaseVideoPlayer origin = mOriginPlayer != null ? mOriginPlayer : this;
        GSYBaseVideoPlayer full = origin.mFullPlayer;
        if (full == null) {
            return;
        }
        removeFromParent(origin.mFullContainer);
        origin.mFullPlayer = null;
        origin.mFullContainer = null;
        origin.takeStateFrom(full);
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getFullscreenPlayer() == full) {
            manager.setFullscreenPlayer(null);
        }
        if (origin.mVideoAllCallBack != null) {
            origin.mVideoAllCallBack.onQuitFullscreen(origin.mOriginUrl, origin.mTitle, origin);
        }
    }

    /** Shows a copy of this player of the given size at the bottom right of the activity's content view. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        if (mSmallPlayer != null) {
            return mSmallPlayer;
        }
        GSYBaseVideoPlayer small = newCopy(getContext(), false);
        small.mOriginPlayer = this;
        cloneParams(small);
        ViewGroup content = contentOf(getContext());
        if (content != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.x, size.y);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            content.addView(small, params);
        }
        mSmallPlayer = small;
        small.takeStateFrom(this);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, small);
        }
        return small;
    }

    /** The fullscreen copy while one is shown, otherwise this player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public boolean isLockLand() {
        return mLockLand;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public boolean isTouchWiget() {
        return mIsTouchWiget;
    }

    public void setTouchWiget(boolean touchWiget) {
        mIsTouchWiget = touchWiget;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    private GSYBaseVideoPlayer newCopy(Context context, boolean fullFlag) {
        try {
            return getClass().getConstructor(Context.class, Boolean.class).newInstance(context, fullFlag);
        } catch (Exception e) {
            try {
                return getClass().getConstructor(Context.class).newInstance(context);
            } catch (Exception e2) {
                throw new IllegalStateException("cannot make a copy of " + getClass().getName(), e2);
            }
        }
    }

    private static ViewGroup contentOf(Context context) {
        Activity activity = GSYVideoManager.activityOf(context);
        if (activity == null) {
            return null;
        }
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private static void removeFromParent(android.view.View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
