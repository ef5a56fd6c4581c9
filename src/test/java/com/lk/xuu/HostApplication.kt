package com.lk.xuu

import android.content.Intent
import android.net.ConnectivityManager
import com.lk.baselib.application.AppContext
import java.io.File

/**
 * The app's Application as Robolectric runs it, with what a device gives every app and Robolectric
 * does not: a native library folder, which Fresco's SoLoader reads at start (an empty one here),
 * and the sticky connectivity broadcast, which the Mine tab waits for before it loads.
 */
class HostApplication : AppContext() {
    override fun onCreate() {
        applicationInfo.nativeLibraryDir = File(cacheDir, "native-libs").apply { mkdirs() }.path
        super.onCreate()
        sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
