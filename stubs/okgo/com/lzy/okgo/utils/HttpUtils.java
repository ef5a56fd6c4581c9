// Stand-in for OkGo's HttpUtils, written for this project: posts work to the main thread.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public final class HttpUtils {

    private HttpUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
