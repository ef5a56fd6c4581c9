package com.lk.xuu

import com.lk.baselib.application.AppContext
import java.io.File

/**
 * The app's Application as Robolectric runs it: a device gives every app a native library folder,
 * which Fresco's SoLoader reads at start; Robolectric gives none, so the host names an empty one.
 */
class HostApplication : AppContext() {
    override fun onCreate() {
        applicationInfo.nativeLibraryDir = File(cacheDir, "native-libs").apply { mkdirs() }.path
        super.onCreate()
    }
}
