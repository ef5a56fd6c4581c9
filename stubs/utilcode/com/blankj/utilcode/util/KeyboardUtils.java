// Stand-in for the utilcode library's KeyboardUtils, written for this project: show/hide the soft
// keyboard and report its height changes for an activity through a global layout listener.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;
import java.util.WeakHashMap;

public final class KeyboardUtils {

    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS =
            new WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener>();

    private KeyboardUtils() {
    }

    /**
     * The library's version asks with SHOW_FORCED and toggles the keyboard when the request leaves
     * it hidden; this stub asks with SHOW_IMPLICIT and, on failure, retries once after a post.
     */
    public static void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        final InputMethodManager imm = imm(view.getContext());
        if (imm == null) {
            return;
        }
        if (!imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
            // Not attached or not focused yet: try again once the view is laid out.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void registerSoftInputChangedListener(Activity activity, final OnSoftInputChangedListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        unregisterSoftInputChangedListener(activity);
        final View decor = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();
            private int base = -1;
            private int last = -1;

            @Override
            public void onGlobalLayout() {
                decor.getWindowVisibleDisplayFrame(frame);
                // Part of the window hidden at the bottom; its smallest value seen is the system bars alone.
                int hidden = Math.max(0, decor.getRootView().getHeight() - frame.bottom);
                if (base < 0 || hidden < base) {
                    base = hidden;
                }
                int height = hidden - base;
                if (height != last) {
                    last = height;
                    listener.onSoftInputChanged(height);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        LISTENERS.put(activity, layoutListener);
    }

    public static void unregisterSoftInputChangedListener(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = LISTENERS.remove(activity);
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
