// Stand-in for the utilcode library's ConvertUtils, written for this project: dp to px with the app's
// display density, and byte counts as readable sizes.
package com.blankj.utilcode.util;

import java.util.Locale;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        float density = AppHolder.get().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) {
            return "shouldn't be less than zero!";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%.3fB", (double) byteNum);
        } else if (byteNum < 1024L * 1024) {
            return String.format(Locale.getDefault(), "%.3fKB", (double) byteNum / 1024);
        } else if (byteNum < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.3fMB", (double) byteNum / (1024 * 1024));
        } else {
            return String.format(Locale.getDefault(), "%.3fGB", (double) byteNum / (1024L * 1024 * 1024));
        }
    }
}
