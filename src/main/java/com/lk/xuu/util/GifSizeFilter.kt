package com.lk.xuu.util

import android.content.Context
import android.graphics.BitmapFactory
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

/**
 * Refuses a picked GIF smaller than minWidth x minHeight pixels or larger than maxSize bytes.
 * Other image types pass.
 */
open class GifSizeFilter(private val minWidth: Int, private val minHeight: Int, private val maxSize: Int) : Filter() {

    override fun constraintTypes(): Set<MimeType> = setOf(MimeType.GIF)

    override fun filter(context: Context, item: Item): IncapableCause? {
        if (!needFiltering(context, item)) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        try {
            context.contentResolver.openInputStream(item.contentUri)?.use {
                BitmapFactory.decodeStream(it, null, options)
            }
        } catch (e: Exception) {
            // unreadable: the size check below still applies
        }
        // outWidth stays -1 when the bounds could not be read; such a GIF is not refused for it.
        val tooSmall = options.outWidth in 0 until minWidth || options.outHeight in 0 until minHeight
        if (tooSmall || item.size > maxSize) {
            return IncapableCause("GIF图片的尺寸不能小于${minWidth}×${minHeight}，大小不能超过${maxSize / Filter.K / Filter.K}M")
        }
        return null
    }
}
