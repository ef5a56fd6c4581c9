// Stand-in for the Qiniu short-video SDK's PLShortVideoComposer, written for this project: no codec; the composed
// file is a copy of the first input.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PLShortVideoComposer {

    public PLShortVideoComposer(Context context) {
    }

    /** Writes destPath on a worker thread and reports to the listener on the main thread. */
    public void composeVideos(List<String> videoPaths, final String destPath, PLVideoEncodeSetting setting,
                              PLVideoSaveListener listener) {
        final String first = videoPaths == null || videoPaths.isEmpty() ? null : videoPaths.get(0);
        if (first == null || destPath == null || !new File(first).isFile()) {
            FileJobs.fail(listener, FileJobs.ERROR_NO_INPUT);
            return;
        }
        FileJobs.run("PLShortVideoComposer", new FileJobs.Work() {
            @Override
            public String write() throws IOException {
                FileJobs.copy(first, destPath);
                return destPath;
            }
        }, listener);
    }
}
