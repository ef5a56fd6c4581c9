// Part of the stand-in for the Qiniu short-video SDK, written for this project: writes an output file on a worker
// thread and reports progress and result to a PLVideoSaveListener on the main thread.
package com.qiniu.pili.droid.shortvideo;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileJobs {

    /** Error codes given to onSaveVideoFailed. */
    static final int ERROR_NO_INPUT = 1;
    static final int ERROR_WRITE = 2;

    interface Work {
        /** Writes the output and returns its path. */
        String write() throws IOException;
    }

    private FileJobs() {
    }

    static void run(String threadName, final Work work, final PLVideoSaveListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                post(listener, 0f, null, 0);
                String path;
                try {
                    path = work.write();
                } catch (IOException e) {
                    post(listener, -1f, null, ERROR_WRITE);
                    return;
                }
                post(listener, 1f, path, 0);
            }
        }, threadName);
        thread.setDaemon(true);
        thread.start();
    }

    /** Reports failure with the given code on the main thread. */
    static void fail(final PLVideoSaveListener listener, int errorCode) {
        post(listener, -1f, null, errorCode);
    }

    private static void post(final PLVideoSaveListener listener, final float progress, final String path,
                             final int errorCode) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != 0) {
                    listener.onSaveVideoFailed(errorCode);
                    return;
                }
                listener.onProgressUpdate(progress);
                if (path != null) {
                    listener.onSaveVideoSuccess(path);
                }
            }
        });
    }

    /** Copies src to dest, making dest's folder; fails when src is not a readable file. */
    static void copy(String src, String dest) throws IOException {
        File in = new File(src);
        File out = new File(dest);
        if (!in.isFile()) {
            throw new IOException("no such file: " + src);
        }
        if (in.getCanonicalPath().equals(out.getCanonicalPath())) {
            return;
        }
        makeParent(out);
        InputStream input = new FileInputStream(in);
        try {
            OutputStream output = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    output.write(buffer, 0, n);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    static void makeParent(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make folder " + parent);
        }
    }
}
