// Stand-in helper for the utilcode library, written for this project: finds the running Application
// (ActivityThread.currentApplication()) for the utilities that are called without a Context.
package com.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

final class AppHolder {

    private static Application sApp;
    private static Handler sMainHandler;

    private AppHolder() {
    }

    static synchronized Application get() {
        if (sApp == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sApp = (Application) app;
            } catch (Exception e) {
                throw new IllegalStateException("no current Application", e);
            }
            if (sApp == null) {
                throw new IllegalStateException("no current Application");
            }
        }
        return sApp;
    }

    static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (AppHolder.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(runnable);
    }
}
