/*
 * Reads and writes string and boolean values in one private preferences file, which is opened from
 * the given Context on each call.
 */
package com.lk.baselib.util

import android.content.Context

/**
 * The app's SharedPreferences.
 */
object SPUtils {

    private const val FILE_NAME = "app_prefs"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * apply() updates memory at once and writes to disk asynchronously, without reporting whether
     * the write succeeded.
     */
    @JvmStatic
    fun putString(context: Context, key: String, value: String) = prefs(context).edit().putString(key, value).apply()

    /**
     * The elvis operator keeps the result non-null even if the stored value is null.
     */
    @JvmStatic
    fun getString(context: Context, key: String, defValue: String): String = prefs(context).getString(key, defValue) ?: defValue

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getBoolean(context: Context, key: String, defValue: Boolean) = prefs(context).getBoolean(key, defValue)

    @JvmStatic
    fun remove(context: Context, key: String) = prefs(context).edit().remove(key).apply()
}
