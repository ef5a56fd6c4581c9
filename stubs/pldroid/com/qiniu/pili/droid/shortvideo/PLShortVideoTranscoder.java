// Stand-in for the Qiniu short-video SDK's PLShortVideoTranscoder, written for this project: no codec; the output is
// a copy of the source.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class PLShortVideoTranscoder {

    private final String mSrcPath;
    private final String mDestPath;

    public PLShortVideoTranscoder(Context context, String srcPath, String destPath) {
        mSrcPath = srcPath;
        mDestPath = destPath;
    }

    /** Writes the destination on a worker thread and reports to the listener on the main thread. */
    public void transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        if (mSrcPath == null || mDestPath == null || !new File(mSrcPath).isFile()) {
            FileJobs.fail(listener, FileJobs.ERROR_NO_INPUT);
            return;
        }
        FileJobs.run("PLShortVideoTranscoder", new FileJobs.Work() {
            @Override
            public String write() throws IOException {
                FileJobs.copy(mSrcPath, mDestPath);
                return mDestPath;
            }
        }, listener);
    }
}
