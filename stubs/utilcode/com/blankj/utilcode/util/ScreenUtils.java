// Stand-in for the utilcode library's ScreenUtils, written for this project: full screen size in
// pixels from the default display, and full-screen mode for an activity.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        Point size = screenSize();
        return size != null ? size.x : AppHolder.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        Point size = screenSize();
        return size != null ? size.y : AppHolder.get().getResources().getDisplayMetrics().heightPixels;
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static Point screenSize() {
        WindowManager wm = (WindowManager) AppHolder.get().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x > 0 && point.y > 0 ? point : null;
    }
}
