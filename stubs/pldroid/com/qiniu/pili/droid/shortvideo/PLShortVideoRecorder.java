// Stand-in for the Qiniu short-video SDK's PLShortVideoRecorder, written for this project: no camera, microphone or
// encoder. Sections are kept as lengths of wall-clock time; concatSections writes a small placeholder file.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Listener calls come on the main thread, after the call that causes them has returned. */
public class PLShortVideoRecorder {

    private PLCameraSetting mCameraSetting;
    private PLFaceBeautySetting mFaceBeautySetting;
    private PLRecordSetting mRecordSetting;
    private PLRecordStateListener mRecordStateListener;
    private PLFocusListener mFocusListener;
    private String mBuiltinFilter;

    private boolean mPrepared;
    private boolean mResumed;
    private boolean mDestroyed;
    private boolean mRecording;
    private long mSectionStartMs;
    private final List<Long> mSections = new ArrayList<Long>();

    private final Handler mMain = new Handler(Looper.getMainLooper());

    /** Ends the open section when the recording reaches its length limit. */
    private final Runnable mLimitReached = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            finishSection(remainingMs());
            post(new Runnable() {
                @Override
                public void run() {
                    if (mRecordStateListener != null) {
                        mRecordStateListener.onRecordCompleted();
                    }
                }
            });
        }
    };

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        mCameraSetting = cameraSetting;
        mFaceBeautySetting = faceBeautySetting;
        mRecordSetting = recordSetting;
        mPrepared = true;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mRecordStateListener != null) {
                    mRecordStateListener.onReady();
                }
            }
        });
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        mRecordStateListener = listener;
    }

    public void setFocusListener(PLFocusListener listener) {
        mFocusListener = listener;
    }

    public PLBuiltinFilter[] getBuiltinFilterList() {
        return PLBuiltinFilter.all();
    }

    /** null means no filter. */
    public void setBuiltinFilter(String name) {
        mBuiltinFilter = name;
    }

    public void updateFaceBeautySetting(PLFaceBeautySetting setting) {
        mFaceBeautySetting = setting;
    }

    /** Switches between the front and the back camera setting. */
    public void switchCamera() {
        if (mCameraSetting == null) {
            return;
        }
        mCameraSetting.setCameraId(mCameraSetting.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
    }

    /** There is no camera to focus: reports that manual focus did not start. */
    public void manualFocus(int indicatorWidth, int indicatorHeight, int x, int y) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mFocusListener != null) {
                    mFocusListener.onManualFocusStart(false);
                }
            }
        });
    }

    /** Opens a section; false when not prepared, not resumed, already recording, or the length limit is used up. */
    public boolean beginSection() {
        if (!mPrepared || !mResumed || mDestroyed || mRecording) {
            return false;
        }
        long max = maxMs();
        if (max > 0 && totalMs() >= max) {
            return false;
        }
        mRecording = true;
        mSectionStartMs = System.currentTimeMillis();
        if (max > 0) {
            mMain.postDelayed(mLimitReached, max - totalMs());
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mRecordStateListener != null) {
                    mRecordStateListener.onRecordStarted();
                }
            }
        });
        return true;
    }

    /** Closes the open section, its length being the wall-clock time since beginSection (within the limit). */
    public boolean endSection() {
        if (!mRecording) {
            return false;
        }
        long length = System.currentTimeMillis() - mSectionStartMs;
        if (maxMs() > 0) {
            length = Math.min(length, remainingMs());
        }
        finishSection(Math.max(length, 0));
        return true;
    }

    public boolean deleteLastSection() {
        if (mRecording || mSections.isEmpty()) {
            return false;
        }
        final long removed = mSections.remove(mSections.size() - 1);
        final long total = totalMs();
        final int count = mSections.size();
        post(new Runnable() {
            @Override
            public void run() {
                if (mRecordStateListener != null) {
                    mRecordStateListener.onSectionDecreased(removed, total, count);
                }
            }
        });
        return true;
    }

    /**
     * Writes the recording to the record setting's video file: a small text placeholder naming the sections,
     * since nothing was captured. Fails when there is no section or no file path.
     */
    public void concatSections(final PLVideoSaveListener listener) {
        if (mRecording) {
            endSection();
        }
        final String path = mRecordSetting == null ? null : mRecordSetting.getVideoFilepath();
        if (mSections.isEmpty() || path == null) {
            FileJobs.fail(listener, FileJobs.ERROR_NO_INPUT);
            return;
        }
        final String text = "placeholder recording: " + mSections.size() + " sections, " + totalMs() + " ms\n";
        FileJobs.run("PLShortVideoRecorder-concat", new FileJobs.Work() {
            @Override
            public String write() throws IOException {
                File file = new File(path);
                FileJobs.makeParent(file);
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(text.getBytes(Charset.forName("UTF-8")));
                } finally {
                    out.close();
                }
                return path;
            }
        }, listener);
    }

    /** The camera and microphone would start here: sections can begin until the next pause. */
    public void resume() {
        mResumed = true;
    }

    /** Closes the open section; the camera would stop here, and no section begins until resume. */
    public void pause() {
        mResumed = false;
        if (mRecording) {
            endSection();
        }
    }

    public void destroy() {
        pause();
        mDestroyed = true;
        mMain.removeCallbacks(mLimitReached);
    }

    private void finishSection(final long length) {
        mRecording = false;
        mMain.removeCallbacks(mLimitReached);
        mSections.add(length);
        final long total = totalMs();
        final int count = mSections.size();
        post(new Runnable() {
            @Override
            public void run() {
                if (mRecordStateListener != null) {
                    mRecordStateListener.onRecordStopped();
                    mRecordStateListener.onSectionIncreased(length, total, count);
                }
            }
        });
    }

    private void post(final Runnable call) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    call.run();
                }
            }
        });
    }

    private long maxMs() {
        return mRecordSetting == null ? 0 : mRecordSetting.getMaxRecordDuration();
    }

    private long remainingMs() {
        return Math.max(maxMs() - totalMs(), 0);
    }

    private long totalMs() {
        long total = 0;
        for (long length : mSections) {
            total += length;
        }
        return total;
    }
}
