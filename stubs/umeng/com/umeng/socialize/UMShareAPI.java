// Stand-in for Umeng share's UMShareAPI, written for this project: no platform apps or network;
// getPlatformInfo reports onStart then onComplete on the main thread with a fixed per-platform profile.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Profile keys: uid ("<platform>-stub-uid", the same on every call), name, gender, iconurl. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String id = platform.name().toLowerCase(Locale.ROOT);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", id + "-stub-uid");
        data.put("name", id + "-stub-user");
        data.put("gender", "");
        data.put("iconurl", "");
        report(platform, listener, ACTION_GET_PROFILE, data);
    }

    /**
     * Only reports onStart and then onComplete with an empty map. Nothing is revoked, unlike Umeng
     * share, which removes the stored authorization for the platform.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        report(platform, listener, ACTION_DELETE, new HashMap<String, String>());
    }

    /**
     * Empty here, because results arrive without it. In Umeng share, the Activity must forward its
     * onActivityResult so that a pending sign-in or share reports back to its listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private static void report(final SHARE_MEDIA platform, final UMAuthListener listener, final int action,
            final Map<String, String> data) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }
}
