// Stand-in for the utilcode library's LogUtils, written for this project: logs the given values to
// logcat, tagged with the calling class.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object... contents) {
        StringBuilder sb = new StringBuilder();
        if (contents == null) {
            sb.append("null");
        } else {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(String.valueOf(contents[i]));
            }
        }
        // The joined values go out as one plain logcat entry, without the library's bordered
        // header of thread and caller location.
        Log.println(priority, callerTag(), sb.toString());
    }

    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String cls = element.getClassName();
            if (!cls.equals(LogUtils.class.getName())) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "LogUtils";
    }
}
