// Stand-in for the utilcode library's ToastUtils, written for this project: short Toasts of a text or
// string resource, shown on the main thread (a new one replaces the previous).
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {

    private static Toast sToast;

    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        AppHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(text == null ? "null" : text);
            }
        });
    }

    public static void showShort(final int resId) {
        AppHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(AppHolder.get().getResources().getText(resId));
            }
        });
    }

    private static void show(CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(AppHolder.get(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
