// Stand-in for the Qiniu short-video SDK's PLVideoEncodeSetting, written for this project: encoder options as the
// app sets them (stored only; nothing is encoded).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

/**
 * Keeps encoder options in plain fields, with defaults of size level 720P_3, hardware codec on and
 * profile MAIN. The constructor ignores its context, and the rotation and preferred size have
 * setters but no getters.
 */
public class PLVideoEncodeSetting {

    public enum VIDEO_ENCODING_SIZE_LEVEL {
        VIDEO_ENCODING_SIZE_LEVEL_720P_1,
        VIDEO_ENCODING_SIZE_LEVEL_720P_3
    }

    public enum ProfileMode {
        MAIN,
        HIGH
    }

    private VIDEO_ENCODING_SIZE_LEVEL mEncodingSizeLevel = VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_3;
    private int mEncodingBitrate;
    private int mEncodingFps;
    private boolean mHWCodecEnabled = true;
    private ProfileMode mProfileMode = ProfileMode.MAIN;
    private int mRotationInMetadata;
    private int mPreferredWidth;
    private int mPreferredHeight;

    public PLVideoEncodeSetting(Context context) {
    }

    public VIDEO_ENCODING_SIZE_LEVEL getEncodingSizeLevel() {
        return mEncodingSizeLevel;
    }

    public void setEncodingSizeLevel(VIDEO_ENCODING_SIZE_LEVEL level) {
        mEncodingSizeLevel = level;
    }

    public int getEncodingBitrate() {
        return mEncodingBitrate;
    }

    public void setEncodingBitrate(int bitrate) {
        mEncodingBitrate = bitrate;
    }

    public int getEncodingFps() {
        return mEncodingFps;
    }

    public void setEncodingFps(int fps) {
        mEncodingFps = fps;
    }

    public boolean isHWCodecEnabled() {
        return mHWCodecEnabled;
    }

    public void setHWCodecEnabled(boolean enabled) {
        mHWCodecEnabled = enabled;
    }

    public ProfileMode getProfileMode() {
        return mProfileMode;
    }

    public void setProfileMode(ProfileMode profileMode) {
        mProfileMode = profileMode;
    }

    public void setRotationInMetadata(int rotation) {
        mRotationInMetadata = rotation;
    }

    public void setPreferredEncodingSize(int width, int height) {
        mPreferredWidth = width;
        mPreferredHeight = height;
    }
}
