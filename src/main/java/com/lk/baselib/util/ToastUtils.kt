/*
 * Shows short toasts and falls back to the application context when no Context is passed.
 */
package com.lk.baselib.util

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast
import com.lk.baselib.application.AppContext

object ToastUtils {

    @JvmStatic
    fun showToast(context: Context?, msg: String) {
        Toast.makeText(context ?: AppContext.getContext(), msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context?, @StringRes resId: Int) {
        // The fallback is resolved once, so the string lookup and the toast use the same context.
        val ctx = context ?: AppContext.getContext()
        showToast(ctx, ctx.getString(resId))
    }

    @JvmStatic
    fun showToast(msg: String) = showToast(null, msg)
}
