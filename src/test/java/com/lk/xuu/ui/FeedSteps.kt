package com.lk.xuu.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.Host
import com.lk.xuu.rest.RestClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps the home, search, UShow and discover tests share: the API, the started screen, list rows. */
object FeedSteps {
    fun api() = RestClient.getInstance().Api()

    /** The screen the app asked for last (taken off the queue). */
    fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("the app opened no screen")

    /** Answers the screen's last permission request as the system's dialog does. */
    fun answerPermissions(activity: Activity, grant: Boolean) {
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { answer }))
    }

    /** Waits for the list's first page, lays it out and gives the bound data rows. */
    fun rows(list: BaseListFragment<*, *, *>, atLeast: Int = 1): List<View> {
        Host.waitUntil("the list rows") { list.mAdapter.data.size >= atLeast }
        return rowsOf(list.mRecyclerView).take(list.mAdapter.data.size)
    }

    fun rowsOf(recycler: RecyclerView): List<View> {
        Host.settle()
        return (0 until recycler.adapter!!.itemCount).mapNotNull { recycler.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** The row at adapter position i, scrolled into view and laid out. */
    fun rowAt(recycler: RecyclerView, i: Int): View {
        recycler.scrollToPosition(i)
        Host.settle(100)
        return recycler.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
}
