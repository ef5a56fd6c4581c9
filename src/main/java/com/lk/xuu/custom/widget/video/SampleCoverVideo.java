package com.lk.xuu.custom.widget.video;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lk.xuu.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * A standard GSY player that shows a cover picture until the first frame of the video: the
 * U-show pager, the program player and the course player. The cover follows the player into
 * fullscreen and the small window.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    ImageView mCoverImage;
    String mCoverOriginUrl;
    int mDefaultRes;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cover player layout of the app (the standard GSY ids plus thumbImage inside thumb), shared
     * with ActivityVideo.
     */
    @Override
    public int getLayoutId() {
        return R.layout.video_layout_activity;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = (ImageView) findViewById(R.id.thumbImage);
        // Shows the cover while nothing is playing: state unset (-1), normal or error.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Loads the cover from url; res, when not 0, is shown while it loads and if it fails.
     */
    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;
        if (mCoverImage == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (res != 0) {
            options = options.placeholder(res).error(res);
        }
        Glide.with(getContext())
                .load(url)
                .apply(options)
                .into(mCoverImage);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        SampleCoverVideo player = (SampleCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        player.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        return player;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        SampleCoverVideo player = (SampleCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        player.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        return player;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            // The first frame is out: the cover goes.
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * The base class hides the cover as soon as preparing starts. Here it stays until the first
     * frame (onSurfaceUpdated hides it), so requests to hide it are dropped.
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }
}
