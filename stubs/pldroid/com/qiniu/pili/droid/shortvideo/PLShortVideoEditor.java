// Stand-in for the Qiniu short-video SDK's PLShortVideoEditor, written for this project: no GL or codec. Preview is a
// clock over the source's duration that calls the frame and completion listeners; save() copies the source to the
// destination file.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener calls come on the main thread. A source whose duration cannot be read (0) never advances and never
 * completes. Filters, music and overlays are kept but not applied.
 */
public class PLShortVideoEditor {

    private static final long FRAME_MS = 40;
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private final PLVideoEditSetting mSetting;
    private final long mDurationMs;
    private final int mWidth;
    private final int mHeight;

    private boolean mLooping;
    private boolean mPlaying;
    private long mPositionMs;
    private long mLastTickMs;
    private PLVideoFilterListener mFilterListener;
    private boolean mSurfaceCreated;
    private PLVideoPlayerListener mPlayerListener;
    private PLVideoSaveListener mSaveListener;

    private String mBuiltinFilter;
    private String mAudioMixFile;
    private float mOriginVolume = 1f;
    private float mMixVolume = 1f;
    private long mAudioMixStartMs;
    private long mAudioMixEndMs;
    private boolean mAudioMixLooping;
    private PLVideoEncodeSetting mVideoEncodeSetting;
    private final List<View> mOverlays = new ArrayList<View>();
    private final Map<View, long[]> mTimelines = new IdentityHashMap<View, long[]>();

    private final Handler mMain = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    /**
     * preview is never used, so nothing is ever shown in it, unlike the SDK, which renders the
     * edited video into this view.
     */
    public PLShortVideoEditor(GLSurfaceView preview, PLVideoEditSetting setting) {
        mSetting = setting;
        PLMediaFile media = new PLMediaFile(setting == null ? null : setting.getSourceFilepath());
        mDurationMs = media.getDurationMs();
        mWidth = media.getVideoWidth();
        mHeight = media.getVideoHeight();
    }

    public void setPlaybackLoop(boolean loop) {
        mLooping = loop;
    }

    public void setVideoPlayerListener(PLVideoPlayerListener listener) {
        mPlayerListener = listener;
    }

    public void startPlayback() {
        startPlayback(null);
    }

    /** Plays from the current position, or from the start after the end was reached. */
    public void startPlayback(final PLVideoFilterListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mFilterListener != listener) {
                    mFilterListener = listener;
                    mSurfaceCreated = false;
                }
                if (listener != null && !mSurfaceCreated) {
                    mSurfaceCreated = true;
                    listener.onSurfaceCreated();
                    listener.onSurfaceChanged(mWidth, mHeight);
                }
                if (mPositionMs >= mDurationMs) {
                    mPositionMs = 0;
                }
                play();
            }
        });
    }

    public void pausePlayback() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaying) {
                    advance();
                    mPlaying = false;
                    mMain.removeCallbacks(mTick);
                }
            }
        });
    }

    public void resumePlayback() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
    }

    public void stopPlayback() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mPlaying = false;
                mMain.removeCallbacks(mTick);
                mPositionMs = 0;
                if (mFilterListener != null && mSurfaceCreated) {
                    mSurfaceCreated = false;
                    mFilterListener.onSurfaceDestroy();
                }
            }
        });
    }

    public void seekTo(int positionMs) {
        mPositionMs = Math.max(0, Math.min(positionMs, mDurationMs));
        mLastTickMs = SystemClock.uptimeMillis();
    }

    public int getCurrentPosition() {
        return (int) mPositionMs;
    }

    public long getDurationMs() {
        return mDurationMs;
    }

    public PLBuiltinFilter[] getBuiltinFilterList() {
        return PLBuiltinFilter.all();
    }

    /** null means no filter. */
    public void setBuiltinFilter(String name) {
        mBuiltinFilter = name;
    }

    public void setAudioMixFile(String path) {
        mAudioMixFile = path;
    }

    public void setAudioMixVolume(float originVolume, float mixVolume) {
        mOriginVolume = originVolume;
        mMixVolume = mixVolume;
    }

    public void setAudioMixFileRange(long startMs, long endMs) {
        mAudioMixStartMs = startMs;
        mAudioMixEndMs = endMs;
    }

    public void setAudioMixLooping(boolean looping) {
        mAudioMixLooping = looping;
    }

    public void setVideoEncodeSetting(PLVideoEncodeSetting setting) {
        mVideoEncodeSetting = setting;
    }

    public void addImageView(PLImageView view) {
        mOverlays.add(view);
    }

    public void addTextView(PLTextView view) {
        mOverlays.add(view);
    }

    public void setViewTimeline(View view, long startMs, long endMs) {
        mTimelines.put(view, new long[]{startMs, endMs});
    }

    public void setVideoSaveListener(PLVideoSaveListener listener) {
        mSaveListener = listener;
    }

    /** Copies the source to the destination file on a worker thread; removes the source if it is not to be kept. */
    public void save() {
        final String src = mSetting == null ? null : mSetting.getSourceFilepath();
        final String dest = mSetting == null ? null : mSetting.getDestFilepath();
        final boolean keep = mSetting == null || mSetting.isKeepOriginFile();
        if (src == null || dest == null || !new File(src).isFile()) {
            FileJobs.fail(mSaveListener, FileJobs.ERROR_NO_INPUT);
            return;
        }
        // The listener gets progress only as 0 and then 1 here, unlike the SDK, which reports
        // progress step by step while it encodes.
        FileJobs.run("PLShortVideoEditor-save", new FileJobs.Work() {
            @Override
            public String write() throws IOException {
                FileJobs.copy(src, dest);
                File source = new File(src);
                if (!keep && !source.getCanonicalPath().equals(new File(dest).getCanonicalPath())) {
                    source.delete();
                }
                return dest;
            }
        }, mSaveListener);
    }

    private void play() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        mLastTickMs = SystemClock.uptimeMillis();
        if (mDurationMs > 0) {
            drawFrame();
            mMain.postDelayed(mTick, FRAME_MS);
        }
    }

    private void tick() {
        if (!mPlaying) {
            return;
        }
        advance();
        if (mPositionMs >= mDurationMs) {
            if (mLooping) {
                mPositionMs = 0;
            } else {
                mPositionMs = mDurationMs;
                mPlaying = false;
                drawFrame();
                if (mPlayerListener != null) {
                    mPlayerListener.onCompletion();
                }
                return;
            }
        }
        drawFrame();
        mMain.postDelayed(mTick, FRAME_MS);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        mPositionMs = Math.min(mPositionMs + (now - mLastTickMs), mDurationMs);
        mLastTickMs = now;
    }

    private void drawFrame() {
        if (mFilterListener != null) {
            // The texture id is always 0 and the matrix is always the identity, and the texture id
            // the listener returns is ignored, unlike the SDK, which passes a real texture with
            // its transform and draws the texture the listener returns.
            mFilterListener.onDrawFrame(0, mWidth, mHeight, mPositionMs * 1000000L, IDENTITY.clone());
        }
    }
}
