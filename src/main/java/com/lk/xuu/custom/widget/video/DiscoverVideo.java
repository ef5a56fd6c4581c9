/*
 * Plays a feed preview in a custom layout. Every click on this player opens VideoPlayActivity with
 * the player's mOriginUrl instead of controlling playback. The cover image loads with a
 * placeholder and an error image. It is shown at init and stays up, because setViewShowState drops
 * every request to hide it, until onSurfaceUpdated hides it directly at the first frame.
 * Tap-to-toggle, double tap and drag gestures are all disabled, and the start button appears only
 * while paused.
 */
package com.lk.xuu.custom.widget.video;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lk.xuu.R;
import com.lk.xuu.custom.glide.GlideApp;
import com.lk.xuu.ui.tab2.VideoPlayActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class DiscoverVideo extends StandardGSYVideoPlayer {

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_discover;
    }

    public DiscoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DiscoverVideo(Context context) {
        super(context);
    }

    public DiscoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept from the last loadCoverImage call, so startWindowFullscreen can give the fullscreen
     * copy the same cover.
     */
    ImageView mCoverImage;
    String mCoverOriginUrl;
    int mDefaultRes;

    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = findViewById(R.id.thumbImage);
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // The bottom controls start invisible.
        if (mBottomContainer != null) {
            mBottomContainer.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // super is not called, so no click on a view registered to this player starts or pauses
        // playback.
        VideoPlayActivity.Companion.launch(getContext(), mOriginUrl);
    }

    // Api
    // ================================================================================================

    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;
        // res serves as both placeholder and error image, so a failed or empty URL still shows it.
        GlideApp.with(getContext())
                .load(url)
                .placeholder(res)
                .error(res)
                .into(mCoverImage);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast assumes super builds the fullscreen player from this class. The new instance
        // starts without a cover, hence the reload.
        DiscoverVideo gsyBaseVideoPlayer = (DiscoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        gsyBaseVideoPlayer.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        return gsyBaseVideoPlayer;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        DiscoverVideo gsyBaseVideoPlayer = (DiscoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        // After nulling, updateStartImage's instanceof test fails, so this copy never shows a
        // start button.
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
        // Gesture flags are cleared after super sets them, so dragging does nothing.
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

    /**
     * Empty, so a tap on the surface never shows or hides the controls.
     */
    @Override
    protected void onClickUiToggle() {
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // The start button is visible, with the play selector, only in the paused state. Every
            // other state hides it.
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                mStartButton.setVisibility(VISIBLE);
                imageView.setImageResource(R.drawable.video_click_play_selector);
            } else {
                mStartButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            //第一帧出来后，要隐藏封面图
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Hide requests for the cover layout are ignored, while every other view passes to super.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }
}
