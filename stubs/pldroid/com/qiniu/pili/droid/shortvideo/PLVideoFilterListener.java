// Stand-in for the Qiniu short-video SDK's PLVideoFilterListener, written for this project: per-frame hook of the
// editor's preview.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoFilterListener {

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();

    /** Returns the texture to show; the stand-in passes texture 0 and ignores the result. */
    int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix);
}
