// Stand-in for Aria's download target, written for this project: start() fetches the url with OkHttp
// on a worker thread into the file path, then reports completion or failure to the host's proxy on the
// main thread.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTarget {

    private static OkHttpClient client;

    private final Object host;
    private final String url;
    private String extendField;
    private String filePath;
    private boolean force;

    DownloadTarget(Object host, String url) {
        this.host = host;
        this.url = url;
    }

    /** Free text carried to the finished DownloadTask. */
    public DownloadTarget setExtendField(String extendField) {
        this.extendField = extendField;
        return this;
    }

    /** force: overwrite an existing file; otherwise an existing file makes start() do nothing. */
    public DownloadTarget setFilePath(String filePath, boolean force) {
        this.filePath = filePath;
        this.force = force;
        return this;
    }

    public void start() {
        if (filePath == null) {
            Log.w("Aria", "no file path for " + url);
            return;
        }
        final File file = new File(filePath);
        if (file.exists() && !force) {
            Log.w("Aria", "file exists, not downloading " + url + " to " + filePath);
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Log.w("Aria", "bad url " + url, e);
            return;
        }
        // Only completion or failure is reported, once at the end; unlike Aria, this stub sends no
        // start or progress events.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("Aria", "download failed: " + url, e);
                report(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    write(response, file);
                } catch (IOException e) {
                    file.delete();
                    Log.w("Aria", "download failed: " + url, e);
                    report(false);
                    return;
                } finally {
                    response.close();
                }
                report(true);
            }
        });
    }

    /** Reports the finished or failed task to the host's proxy on the main thread. */
    private void report(final boolean complete) {
        final DownloadTask task = new DownloadTask(url, filePath, extendField);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DownloadReceiver.taskEnded(host, task, complete);
            }
        });
    }

    private static void write(Response response, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
