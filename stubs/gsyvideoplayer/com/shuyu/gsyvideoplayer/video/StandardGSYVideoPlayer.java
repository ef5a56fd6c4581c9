// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer, written for this project: the player with its standard
// controls (start, thumb, top and bottom bars, fullscreen, back); shows the state, decodes nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Wires the standard controls from video_layout_standard: the start button starts, pauses or
 * resumes by state, and the fullscreen and back buttons enter or leave the fullscreen copy.
 * setStateAndUi shows or hides the bars, start button, loading view and thumb for each state.
 * Unlike GSYVideoPlayer, a drag on the picture only sets mChangePosition, mChangeVolume or
 * mBrightness and never seeks or changes volume or brightness. The seek bar gets no listener here,
 * and the icons come from android.R.drawable instead of the library's own drawables.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer implements View.OnClickListener {

    protected View mStartButton;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mLoadingProgressBar;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    /** Set by touchSurfaceMoveFullLogic for the gesture in progress (the stand-in seeks nothing). */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected float mDownX;
    protected boolean mMoveDecided;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    public int getEnlargeImageRes() {
        return android.R.drawable.ic_menu_zoom;
    }

    public int getShrinkImageRes() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    /** Inflates the layout and finds the standard views by id; views the layout lacks stay null. */
    @Override
    protected void init(Context context) {
        super.init(context);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mStartButton = findViewById(R.id.start);
        mThumbImageViewLayout = (ViewGroup) findViewById(R.id.thumb);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        mLoadingProgressBar = findViewById(R.id.loading);
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mBottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        mCurrentTimeTextView = (TextView) findViewById(R.id.current);
        mTotalTimeTextView = (TextView) findViewById(R.id.total);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mBackButton = (ImageView) findViewById(R.id.back);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);

        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(this);
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(this);
            mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes());
        }
        if (mBackButton != null) {
            mBackButton.setOnClickListener(this);
        }
        if (mTextureViewContainer != null) {
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    mDownX = e.getX();
                    mMoveDecided = false;
                    mChangePosition = false;
                    mChangeVolume = false;
                    mBrightness = false;
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onClickUiToggle();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    touchDoubleUp();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (!mMoveDecided && e1 != null && (mIsTouchWiget || mIfCurrentIsFullscreen)) {
                        mMoveDecided = true;
                        touchSurfaceMoveFullLogic(Math.abs(e2.getX() - e1.getX()), Math.abs(e2.getY() - e1.getY()));
                    }
                    return true;
                }
            });
            mTextureViewContainer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean result = super.setUp(url, cacheWithPlay, title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return result;
    }

    /** Shows the idle state, as for a list row that is bound again. */
    public void initUIState() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getCurrentVideoPlayer() == this) {
            manager.setCurrentVideoPlayer(null);
        }
        onVideoReset();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mThumbImageViewLayout) {
            if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE
                    && mCurrentState != CURRENT_STATE_PREPAREING) {
                clickStartIcon();
            }
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                exitFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mBackButton) {
            if (mIfCurrentIsFullscreen) {
                exitFullscreen();
            }
        }
    }

    /** Start, pause or resume as the state asks, with the matching click callback. */
    protected void clickStartIcon() {
        String url = mOriginUrl;
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStop(url, mTitle, this);
                }
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickResume(url, mTitle, this);
                }
                onVideoResume();
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            case CURRENT_STATE_ERROR:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartError(url, mTitle, this);
                }
                startPlayLogic();
                break;
            default:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartIcon(url, mTitle, this);
                }
                startPlayLogic();
                break;
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    /** A tap on the picture shows or hides the controls. */
    protected void onClickUiToggle() {
        boolean shown = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                if (shown) {
                    changeUiToClear();
                } else {
                    changeUiToPlayingShow();
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (shown) {
                    changeUiToClear();
                } else {
                    changeUiToPauseShow();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (shown) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
                break;
            default:
                break;
        }
    }

    /** A double tap pauses or resumes. */
    protected void touchDoubleUp() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    /** Decides what a drag on the picture changes: position (horizontal), else volume (right half) or brightness. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (absDeltaX > slop || absDeltaY > slop) {
            if (absDeltaX >= slop) {
                mChangePosition = true;
            } else if (mDownX > getWidth() / 2f) {
                mChangeVolume = true;
            } else {
                mBrightness = true;
            }
        }
    }

    protected void changeUiToNormal() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPauseShow() {
        changeUiToPlayingShow();
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        updateStartImage();
    }

    /** Controls hidden while playing or paused; only the thin bottom bar stays. */
    protected void changeUiToClear() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        updateStartImage();
    }

    protected void changeUiToCompleteShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToError() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        updateStartImage();
    }

    /** Play icon, or pause icon while playing. */
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }
}
