// Stand-in for GSYVideoPlayer's GSYVideoView, written for this project: holds the URL, the flags and the play state
// and moves through the states with their callbacks; decodes nothing (no MediaPlayer, no surface).
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public abstract class GSYVideoView extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** -1 until setUp or initUIState gives the player a state. */
    protected int mCurrentState = -1;

    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mHadPrepared;

    protected int mPlayPosition = -1;
    protected String mPlayTag = "";
    protected boolean mLooping;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mIsTouchWiget = true;
    protected boolean mLockLand;
    protected boolean mAutoFullWithSize;
    protected boolean mIfCurrentIsFullscreen;

    protected VideoAllCallBack mVideoAllCallBack;

    /** The view that holds the picture; the stand-in puts a plain black view in it while playing. */
    protected ViewGroup mTextureViewContainer;
    protected View mTextureView;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Inflates getLayoutId() into this view. Subclasses find their views after calling super. */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public abstract int getLayoutId();

    /** Shows the given state and remembers it in mCurrentState. */
    protected abstract void setStateAndUi(int state);

    /** Stores the URL and title. A player that is playing keeps playing if the URL is the same. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean playing = GSYVideoManager.instance().getCurrentVideoPlayer() == this;
        boolean sameUrl = TextUtils.equals(url, mOriginUrl);
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        if (playing && sameUrl) {
            return true;
        }
        if (playing) {
            GSYVideoManager.instance().setCurrentVideoPlayer(null);
        }
        resetToNormal();
        return true;
    }

    /** Starts "playing": the player that played before goes back to idle, this one prepares and then plays. */
    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoView previous = manager.getCurrentVideoPlayer();
        if (previous != null && previous != this) {
            manager.setCurrentVideoPlayer(null);
            previous.onVideoReset();
        }
        manager.setCurrentVideoPlayer(this);
        if (TextUtils.isEmpty(mUrl)) {
            mHadPrepared = false;
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
            }
            return;
        }
        mHadPrepared = false;
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        postPrepared();
    }

    /** Finishes preparing on the next pass of the main loop, if this player is still the one preparing. */
    protected void postPrepared() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != CURRENT_STATE_PREPAREING
                        || GSYVideoManager.instance().getCurrentVideoPlayer() != GSYVideoView.this) {
                    return;
                }
                mHadPrepared = true;
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, GSYVideoView.this);
                }
                onSurfaceUpdated(null);
            }
        });
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            return;
        }
        if (mHadPrepared) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            setStateAndUi(CURRENT_STATE_PREPAREING);
            postPrepared();
        }
    }

    /** Back to idle, as after a release. */
    public void onVideoReset() {
        resetToNormal();
    }

    private void resetToNormal() {
        mHadPrepared = false;
        removeTextureView();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Called when the first picture would be on the surface; the stand-in has no surface and passes null. */
    public void onSurfaceUpdated(Surface surface) {
    }

    /** Takes over the play state of another player (the fullscreen or small-window copy and its origin). */
    protected void takeStateFrom(GSYVideoView other) {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getCurrentVideoPlayer() == other) {
            manager.setCurrentVideoPlayer(this);
        }
        int state = other.mCurrentState;
        mHadPrepared = other.mHadPrepared;
        if (state < 0) {
            return;
        }
        if (state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            addTextureView();
        } else {
            removeTextureView();
        }
        setStateAndUi(state);
        if (state == CURRENT_STATE_PREPAREING) {
            postPrepared();
        } else if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            onSurfaceUpdated(null);
        }
    }

    /** Copies the URL, title, callback and flags to another player. */
    protected void cloneParams(GSYVideoView to) {
        to.mOriginUrl = mOriginUrl;
        to.mUrl = mUrl;
        to.mTitle = mTitle;
        to.mCache = mCache;
        to.mPlayPosition = mPlayPosition;
        to.mPlayTag = mPlayTag;
        to.mLooping = mLooping;
        to.mReleaseWhenLossAudio = mReleaseWhenLossAudio;
        to.mIsTouchWiget = mIsTouchWiget;
        to.mLockLand = mLockLand;
        to.mAutoFullWithSize = mAutoFullWithSize;
        to.mVideoAllCallBack = mVideoAllCallBack;
    }

    protected void addTextureView() {
        if (mTextureViewContainer == null || mTextureView != null) {
            return;
        }
        mTextureView = new View(getContext());
        mTextureView.setBackgroundColor(Color.BLACK);
        mTextureViewContainer.addView(mTextureView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void removeTextureView() {
        if (mTextureView != null && mTextureViewContainer != null) {
            mTextureViewContainer.removeView(mTextureView);
        }
        mTextureView = null;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isReleaseWhenLossAudio() {
        return mReleaseWhenLossAudio;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }
}
