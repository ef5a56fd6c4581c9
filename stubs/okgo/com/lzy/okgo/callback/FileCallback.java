// Stand-in for OkGo's FileCallback, written for this project: writes the body to destDir/destName
// and reports progress (at most every 100 ms, plus once at the end) on the main thread.
package com.lzy.okgo.callback;

import android.os.SystemClock;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // OkGo's FileCallback falls back to a default folder, and to a name taken from the
        // response, when either is empty; this stub uses both exactly as given.
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        long lastReport = SystemClock.uptimeMillis();
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= 100) {
                    lastReport = now;
                    report(current, total);
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        report(current, total > 0 ? total : current);
        return file;
    }

    private void report(long current, long total) {
        final Progress progress = new Progress(current, total);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
