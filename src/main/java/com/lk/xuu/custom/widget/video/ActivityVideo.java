/*
 * Plays video in a custom layout on top of the GSY standard player, with a cover image, no drag
 * gestures for seek, volume or brightness, and no action on double tap. loadCoverImage loads the
 * cover and keeps its arguments, so startWindowFullscreen can repeat the load on the new
 * fullscreen player. The thumb layout is shown at init and stays up, because setViewShowState
 * drops every request to hide it. Only onSurfaceUpdated hides it, by calling setVisibility
 * directly once the first frame arrives. setViewShowState also drops every request to show the top
 * container.
 */
package com.lk.xuu.custom.widget.video;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.lk.xuu.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class ActivityVideo extends StandardGSYVideoPlayer {

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_activity;
    }

    public ActivityVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ActivityVideo(Context context) {
        super(context);
    }

    public ActivityVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cover view and the last arguments given to loadCoverImage, kept so that a fullscreen copy
     * can reload the same cover.
     */
    ImageView mCoverImage;
    String mCoverOriginUrl;
    int mDefaultRes;

    @Override
    public int getShrinkImageRes() {
        return R.mipmap.ic_video_fullscreen;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.mipmap.ic_video_fullscreen;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = findViewById(R.id.thumbImage);
        // State -1, normal or error means nothing is playing yet, so the cover layout is shown at
        // construction.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        //设置切换全屏的切换提示为不显示
        getFullscreenButton().setVisibility(GONE);

        // Pads the top container by the status bar height, so that its controls start below the
        // status bar.
        mTopContainer.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
    }

    // Api
    // ================================================================================================

    public void loadCoverImage(String url, int res) {
        // Stored before loading so that startWindowFullscreen can replay the same call later.
        mCoverOriginUrl = url;
        mDefaultRes = res;
        Glide.with(getContext())
                .load(url)
                .into(mCoverImage);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast assumes that super builds the fullscreen player from this class. It then gets
        // its own cover, because a new instance starts with an empty mCoverImage.
        ActivityVideo gsyBaseVideoPlayer = (ActivityVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        gsyBaseVideoPlayer.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        return gsyBaseVideoPlayer;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        ActivityVideo gsyBaseVideoPlayer = (ActivityVideo) super.showSmallVideo(size, actionBar, statusBar);
        // Hides the start button of the small window and nulls the field. After this,
        // updateStartImage's instanceof test fails and that copy never sets a start icon again.
        gsyBaseVideoPlayer.mStartButton.setVisibility(GONE);
        gsyBaseVideoPlayer.mStartButton = null;
        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayoutFull) {
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayoutFull);
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // super sets the gesture flags first, then all three are cleared, so dragging on the
        // surface neither seeks nor changes volume or brightness.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();

    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();

    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        // When buffering clears, the start button is forced visible, even though super may have
        // hidden it.
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void updateStartImage() {
        // The instanceof test is also false when mStartButton is null, as it is in the small
        // window.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.mipmap.ic_video_pause);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_error_selector);
            } else {
                imageView.setImageResource(R.mipmap.ic_video_play);
            }
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The layout was kept visible until now, because setViewShowState refuses to hide it.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            //第一帧出来后，要隐藏封面图
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Any hide request for the cover layout is ignored, so the cover stays up until the first
        // frame arrives.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        // Show requests for the top container are ignored, while hide requests still pass to
        // super.
        if (view == mTopContainer && visibility == VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }
}
