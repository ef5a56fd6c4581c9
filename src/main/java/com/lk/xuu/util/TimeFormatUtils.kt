package com.lk.xuu.util

import java.util.Locale

/**
 * Formats durations for display.
 */
object TimeFormatUtils {

    /**
     * A duration in milliseconds as "mm:ss", seconds rounded down; minutes go past 59 rather than
     * into hours. 65400 gives "01:05", 3725000 gives "62:05".
     */
    @JvmStatic
    fun formatMillisecWithoutHours(millisec: Int): String {
        val totalSeconds = Math.max(0, millisec / 1000)
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }
}
