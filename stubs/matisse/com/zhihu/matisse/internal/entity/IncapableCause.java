// Stand-in for the Matisse library's IncapableCause, written for this project: why a Filter refused an
// item; shown to the user as a Toast.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

public class IncapableCause {

    private final String title;
    private final String message;

    public IncapableCause(String message) {
        this(null, message);
    }

    public IncapableCause(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null || context == null) {
            return;
        }
        String text = cause.title == null || cause.title.length() == 0
                ? cause.message : cause.title + ": " + cause.message;
        if (text != null && text.length() > 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
