// Stand-in for the utilcode library's DeviceUtils, written for this project: SDK level/name, ABIs and
// the Android ID from the platform.
package com.blankj.utilcode.util;

import android.os.Build;
import android.provider.Settings;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String[] getABIs() {
        return Build.SUPPORTED_ABIS;
    }

    public static String getAndroidID() {
        String id = Settings.Secure.getString(AppHolder.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
