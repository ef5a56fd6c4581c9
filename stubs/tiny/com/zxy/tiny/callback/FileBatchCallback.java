// Stand-in for the Tiny library's FileBatchCallback, written for this project: result of a batch
// compression (one output path per source, null where that source failed), on the main thread.
package com.zxy.tiny.callback;

public interface FileBatchCallback {

    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
