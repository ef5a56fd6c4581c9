// Stand-in for the Tiny library's FileCallback, written for this project: result of one compression,
// delivered on the main thread.
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile, Throwable t);
}
