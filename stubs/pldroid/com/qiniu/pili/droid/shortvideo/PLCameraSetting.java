// Stand-in for the Qiniu short-video SDK's PLCameraSetting, written for this project: which camera and preview size
// (stored only; there is no camera).
package com.qiniu.pili.droid.shortvideo;

public class PLCameraSetting {

    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK,
        CAMERA_FACING_FRONT
    }

    /**
     * Only RATIO_4_3 exists in this stub; the SDK also offers RATIO_16_9.
     */
    public enum CAMERA_PREVIEW_SIZE_RATIO {
        RATIO_4_3
    }

    /**
     * Only 720P exists here; the SDK defines more levels.
     */
    public enum CAMERA_PREVIEW_SIZE_LEVEL {
        PREVIEW_SIZE_LEVEL_720P
    }

    private CAMERA_FACING_ID mCameraId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    private CAMERA_PREVIEW_SIZE_RATIO mCameraPreviewSizeRatio = CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3;
    private CAMERA_PREVIEW_SIZE_LEVEL mCameraPreviewSizeLevel = CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P;

    public CAMERA_FACING_ID getCameraId() {
        return mCameraId;
    }

    public void setCameraId(CAMERA_FACING_ID cameraId) {
        mCameraId = cameraId;
    }

    public CAMERA_PREVIEW_SIZE_RATIO getCameraPreviewSizeRatio() {
        return mCameraPreviewSizeRatio;
    }

    public void setCameraPreviewSizeRatio(CAMERA_PREVIEW_SIZE_RATIO ratio) {
        mCameraPreviewSizeRatio = ratio;
    }

    public CAMERA_PREVIEW_SIZE_LEVEL getCameraPreviewSizeLevel() {
        return mCameraPreviewSizeLevel;
    }

    public void setCameraPreviewSizeLevel(CAMERA_PREVIEW_SIZE_LEVEL level) {
        mCameraPreviewSizeLevel = level;
    }
}
