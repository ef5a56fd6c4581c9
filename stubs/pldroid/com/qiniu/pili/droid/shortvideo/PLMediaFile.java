// Stand-in for the Qiniu short-video SDK's PLMediaFile, written for this project: what MediaMetadataRetriever can
// read from a file (duration, size, pictures); 0 or a blank picture where it can read nothing.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

public class PLMediaFile {

    private final String mPath;
    private long mDurationMs;
    private int mVideoWidth;
    private int mVideoHeight;

    public PLMediaFile(String path) {
        mPath = path;
        MediaMetadataRetriever retriever = open(path);
        if (retriever == null) {
            return;
        }
        try {
            mDurationMs = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mVideoWidth = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // unreadable metadata stays 0
        } finally {
            release(retriever);
        }
    }

    public long getDurationMs() {
        return mDurationMs;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * The picture at timeMs (a nearby key frame when keyFrame is true), scaled to width x height when both
     * are above 0. A plain black picture of that size when the file gives none; never null.
     */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = open(mPath);
        if (retriever != null) {
            try {
                bitmap = retriever.getFrameAtTime(timeMs * 1000L, keyFrame
                        ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (RuntimeException e) {
                bitmap = null;
            } finally {
                release(retriever);
            }
        }
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
        }
        return new PLVideoFrame(bitmap);
    }

    /** Nothing is held between calls: each one opens and releases its own retriever. */
    public void release() {
    }

    private static MediaMetadataRetriever open(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever;
        } catch (RuntimeException e) {
            release(retriever);
            return null;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // nothing more to free
        }
    }

    private static long number(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
