/*
 * Keeps a lazily created stack of activities registered through addActivity, so that
 * finishActivity can finish one and exit can finish every tracked one and then empty it.
 */
package com.lk.baselib.util

import android.app.Activity

import java.util.Stack

object ExitUtils {

    private var sActivityStack: Stack<Activity>? = null

    fun addActivity(activity: Activity) {
        if (null == sActivityStack) {
            sActivityStack = Stack()
        }
        sActivityStack?.add(activity)
    }

    fun finishActivity(activity: Activity) {
        sActivityStack?.remove(activity)
        activity.finish()
    }

    fun exit() {
        sActivityStack?.forEach { activity -> activity?.finish() }
        sActivityStack?.clear()
    }
}
