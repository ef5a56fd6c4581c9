/*
 * Glide reads this module when it starts. It stores its disk cache in a glide folder under the
 * app's temp path, with a size cap.
 */
package com.lk.xuu.custom.glide

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.lk.baselib.util.Utils
import java.io.File

@GlideModule
class MyAppGlideModule : AppGlideModule() {

    /**
     * 缓存到临时目录下面的glide文件夹
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // The folder is created before its path goes to the factory. mkdirs also creates any
        // missing parent folders.
        val downloadDir = File(Utils.getTempPath() + "/glide")
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }

        //磁盘缓存上限1GB
        val diskLruCacheFactory = DiskLruCacheFactory(downloadDir.absolutePath, 1024L * 1024 * 1024)

        // The cap set above is 1024L * 1024 * 1024 = 1,073,741,824 bytes.
        builder.setDiskCache(diskLruCacheFactory)
    }

}
