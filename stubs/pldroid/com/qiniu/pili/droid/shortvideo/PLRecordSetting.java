// Stand-in for the Qiniu short-video SDK's PLRecordSetting, written for this project: length limit and file paths
// of a recording.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {

    private long mMaxRecordDuration;
    private String mVideoCacheDir;
    private String mVideoFilepath;

    public long getMaxRecordDuration() {
        return mMaxRecordDuration;
    }

    /** 0 or less means no limit. */
    public void setMaxRecordDuration(long durationMs) {
        mMaxRecordDuration = durationMs;
    }

    public String getVideoCacheDir() {
        return mVideoCacheDir;
    }

    public void setVideoCacheDir(String dir) {
        mVideoCacheDir = dir;
    }

    public String getVideoFilepath() {
        return mVideoFilepath;
    }

    public void setVideoFilepath(String path) {
        mVideoFilepath = path;
    }

    /** Recording always runs at normal speed here. */
    public boolean IsRecordSpeedVariable() {
        return false;
    }
}
