/*
 * Checks that the course-order screen lists the logged-in user's orders exactly as the test
 * backend returns them. It starts the screen and waits for the adapter to fill. It then fetches
 * page 1 of ten orders through the API itself and compares course names and prices row by row.
 */
package com.lk.xuu.ui.tab4

import android.support.v7.widget.RecyclerView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** F10: my course orders, as the server holds them. */
@RunWith(RobolectricTestRunner::class)
class MineCourseOrderTest {

    @Before
    fun setUp() {
        Host.freshBackend()
    }

    @Test
    fun f10_myCourseOrders() {
        val me = Host.loggedIn()
        val screen = Host.start(MineCourseOrderActivity::class.java)
        Host.waitUntil("the orders") { screen.mAdapter.data.isNotEmpty() }
        // The status argument "0" and page size 10 must match what the screen asks for; otherwise
        // the two lists can differ even when the screen is right.
        val orders = RestClient.getInstance().Api().mineCourseOrder(me.id, 1, 10, "0").blockingFirst().info
        assertTrue(orders.isNotEmpty())
        assertEquals("课程订单", screen.title)
        assertEquals(orders.map { it.courseName }, screen.findViewById<RecyclerView>(R.id.recyclerView).texts(R.id.tv_course_name))
        // Each price is expected with a ￥ prefix, so an order priced 99 must show as ￥99.
        assertEquals(orders.map { "￥${it.price}" }, screen.findViewById<RecyclerView>(R.id.recyclerView).texts(R.id.tv_price))
    }
}
