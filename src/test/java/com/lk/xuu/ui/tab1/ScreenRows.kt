// Test helpers for the activity, program and course jobs: reading a list's rows as a user sees them,
// and the screen the app asked for last.
package com.lk.xuu.ui.tab1

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lk.xuu.Host
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The row at an adapter position, laid out as the screen lays it out. */
fun RecyclerView.row(pos: Int): View {
    scrollToPosition(pos)
    Host.settle(50)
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

/** The screen the app asked for last, without starting it. */
fun lastStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        ?: throw AssertionError("the app opened no screen")
