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
import org.robolectric.android.controller.ActivityController

/** Steps the tests share: the API, the started screen, list rows and their texts. */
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

    /** Recreates the screen while its permission prompt shows, as the system may, and grants the request on the new one. */
    fun <T : Activity> ActivityController<T>.grantAfterRecreation(): T {
        val asked = shadowOf(get()).lastRequestedPermission
        recreate()
        get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        return get()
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

    /** The row at an adapter position, scrolled into view and laid out as the screen lays it out. */
    fun RecyclerView.row(pos: Int): View {
        scrollToPosition(pos)
        Host.settle(100)
        findViewHolderForAdapterPosition(pos)?.let { return it.itemView }
        // a list that is not on screen (another page, a scroll container) gets room for all its rows
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(pos)?.itemView ?: throw AssertionError("no row $pos")
    }

    /** The texts a view with this id shows, row after row from a position (rows without it are skipped). */
    fun RecyclerView.texts(id: Int, from: Int = 0): List<String> =
            (from until adapter!!.itemCount).mapNotNull { row(it).findViewById<TextView>(id)?.text?.toString() }

    /** Scrolls to the end of a paged list until it holds as many items as expected. */
    fun RecyclerView.toEnd(expected: Int, loaded: () -> Int) =
            Host.waitUntil("$expected items") { row(adapter!!.itemCount - 1); loaded() == expected }

    /** Every page of a paged server list, read until an empty page. */
    fun <T> pages(load: (Int) -> List<T>): List<T> =
            generateSequence(1) { it + 1 }.map(load).takeWhile { it.isNotEmpty() }.flatten().toList()

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
}
