// Stand-in for the Qiniu short-video SDK's PLVideoEditSetting, written for this project: input and output file of
// the editor.
package com.qiniu.pili.droid.shortvideo;

public class PLVideoEditSetting {

    private String mSourceFilepath;
    private String mDestFilepath;
    private boolean mKeepOriginFile = true;

    public String getSourceFilepath() {
        return mSourceFilepath;
    }

    public void setSourceFilepath(String path) {
        mSourceFilepath = path;
    }

    public String getDestFilepath() {
        return mDestFilepath;
    }

    public void setDestFilepath(String path) {
        mDestFilepath = path;
    }

    public boolean isKeepOriginFile() {
        return mKeepOriginFile;
    }

    /** When false, save() removes the source once the output is written. */
    public void setKeepOriginFile(boolean keep) {
        mKeepOriginFile = keep;
    }
}
