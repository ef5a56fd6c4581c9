/*
 * Tests the course pages: the home screen, merchant lists by sort and category, course search, a
 * merchant's tabs and the cart through checkout. Expected content comes straight from the API with
 * the coordinates and paging used below. It is compared with the rendered texts through the
 * FeedSteps helpers. The helper merchants selects a sort tab and waits for its loaded fragment.
 * The helper page switches a tab and settles, tabOf finds a tab's fragment, and merchant opens a
 * merchant and waits for its title.
 */
package com.lk.xuu.ui.tab1.course

import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.bean.CourseTypeBean
import com.lk.xuu.custom.widget.tag.TagFlowLayout
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.pages
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.texts
import com.lk.xuu.ui.FeedSteps.toEnd
import com.lk.xuu.ui.tab4.FeedbackActivity
import com.ms.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** C31-C35: the courses home, merchant lists, course search, a merchant's detail and the cart. */
@RunWith(RobolectricTestRunner::class)
class CourseJobsTest {

    /**
     * A getter, so each call reads the RestClient API anew after freshBackend.
     */
    private val api get() = RestClient.getInstance().Api()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every direct merchant and course-home query in this class uses these coordinates. The
     * assertions compare those results with the lists on screen.
     */
    private val lat = "39.887828"
    private val lng = "116.321385"

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    /**
     * Sort values run from 1 to 4 and map to tab positions 0 to 3.
     */
    private fun merchants(screen: AppCompatActivity, sort: Int): MerChantFragment {
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(sort - 1)!!.select()
        var tab: MerChantFragment? = null
        Host.waitUntil("the merchants sorted by $sort") {
            tab = screen.supportFragmentManager.fragments.filterIsInstance<MerChantFragment>()
                    .firstOrNull { it.isViewCreated && it.getSortType() == sort && it.mAdapter.data.isNotEmpty() }
            tab != null
        }
        return tab!!
    }

    private fun page(screen: AppCompatActivity, index: Int) {
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        Host.settle()
    }

    /**
     * Returns the first fragment of the class in the activity's manager and throws if there is
     * none.
     */
    private fun <T> tabOf(screen: AppCompatActivity, cls: Class<T>): T =
            screen.supportFragmentManager.fragments.filterIsInstance(cls).first()

    private fun merchant(id: String): MerchantDetailActivity {
        MerchantDetailActivity.launch(app, id)
        val screen = Host.follow() as MerchantDetailActivity
        Host.waitUntil("the merchant") { screen.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        return screen
    }

    @Test
    fun c31_homeShowsHotTagsBannersAndCategories() {
        val screen = Host.start(CourseActivity::class.java)
        // The home's hot tags are fetched with page 1 and size 5 to compare with the tag layout.
        val home = api.courseHome(lat, lng, "", 1, 5).blockingFirst().info
        val tags = screen.findViewById<TagFlowLayout>(R.id.flowLayout)
        Host.waitUntil("the hot tags") { tags.childCount > 0 }
        assertEquals(home.courseNameList.map { it.searchName }, (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        tags.getChildAt(1).performClick()
        // Tapping tag 1 starts the search with that tag's name as the keyword.
        assertEquals(home.courseNameList[1].searchName, started().getStringExtra("keyword"))

        val top = (screen.findViewById<Banner>(R.id.banner_head).getChildAt(0) as ViewPager)
        // The top banner's page count must equal the number of type "6" ads, and its first page
        // opens merchant 2.
        Host.waitUntil("the top banner") { top.adapter?.count == api.loadAdByType("6", 1, 3).blockingFirst().info.size }
        top.getChildAt(0).performClick()
        assertEquals("2", started().getStringExtra("merchant_id"))
        screen.findViewById<View>(R.id.tv_label_dance).performClick()
        val type = started().getParcelableExtra<CourseTypeBean>("course_type")
        // The dance label passes a course type with code "2".
        assertEquals(listOf("2", "舞蹈"), listOf(type.code, type.name))
    }

    @Test
    fun c32_merchantsBySortPagedAndByCategory() {
        val screen = Host.start(CourseActivity::class.java)
        // Sorts 1 to 4 are checked against the order, estimate, distance and brand endpoints, all
        // in category "0" with pages of 10.
        for (sort in 1..4) {
            val tab = merchants(screen, sort)
            val server = pages { api.run {
                when (sort) { 1 -> merchantOrderSort(lat, lng, "0", it, 10); 2 -> merchantEstimateSort(lat, lng, "0", it, 10)
                    3 -> merchantDistanceSort(lat, lng, "0", it, 10); else -> merchantBrandSort(lat, lng, "0", it, 10) }
            }.blockingFirst().info }
            // scrolling to the end of a full page loads the next one
            tab.mRecyclerView.toEnd(server.size) { tab.mAdapter.data.size }
            // After scrolling, the on-screen titles must equal the names from every server page in
            // order, so no page may be skipped or repeated.
            assertEquals(server.map { it.name }, tab.mRecyclerView.texts(R.id.tv_title))
        }
        merchants(screen, 4).mRecyclerView.row(3).performClick()
        // Row 3 of the brand sort opens the merchant in position 3 of that endpoint's first page.
        assertEquals(api.merchantBrandSort(lat, lng, "0", 1, 10).blockingFirst().info[3].id, started().getStringExtra("merchant_id"))

        screen.findViewById<View>(R.id.tv_label_instrument).performClick()
        val category = Host.follow() as AppCompatActivity
        assertEquals("乐器", category.title)
        // The instrument label opens a category screen whose list is expected to match category
        // "5" with the order sort.
        val instruments = api.merchantOrderSort(lat, lng, "5", 1, 10).blockingFirst().info
        assertEquals(instruments.map { it.name }, merchants(category, 1).mRecyclerView.texts(R.id.tv_title))
    }

    @Test
    fun c33_searchCourses() {
        val screen = Host.start(CourseActivity::class.java)
        val tags = screen.findViewById<TagFlowLayout>(R.id.flowLayout)
        Host.waitUntil("the hot tags") { tags.childCount > 0 }
        tags.getChildAt(0).performClick()
        val search = Host.follow() as CourseSearchActivity
        val keyword = (tags.getChildAt(0) as TextView).text.toString()
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitUntil("the results") { search.mAdapter.data.isNotEmpty() }
        // Tag 0's keyword yields, as the first page of results, the same course names the server
        // returns for that keyword.
        val found = api.courseSearch(keyword, "0", "", 1, 10).blockingFirst().info
        assertEquals(found.map { it.courseName }, list.texts(R.id.tv_course))

        val box = search.findViewById<EditText>(R.id.et_search)
        box.setText("钢琴")
        // Sending the search action from the keyboard, not a button, starts a new search with the
        // typed text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val piano = api.courseSearch("钢琴", "0", "", 1, 10).blockingFirst().info
        Host.waitUntil("the new results") { search.mAdapter.data.map { it.courseName } == piano.map { it.courseName } }
        list.row(0).performClick()
        // A result row opens its academy's merchant detail.
        assertEquals(piano[0].academyId, started().getStringExtra("merchant_id"))

        box.setText("没有这门课")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A search with no results clears the adapter, and the list shows the adapter's empty view
        // with its message.
        Host.waitUntil("no results") { search.mAdapter.data.isEmpty() }
        list.row(0)
        assertEquals("没有相关信息", (search.mAdapter.emptyView as TextView).text)
        assertTrue(search.mAdapter.emptyView.isShown)
    }

    @Test
    fun c34_merchantDetailTabs() {
        val screen = merchant("1")
        val detail = api.merchantDetail("1", lat, lng).blockingFirst().info
        assertEquals(detail.academy.academyName, screen.findViewById<TextView>(R.id.tv_company_name).text)

        val courses = tabOf(screen, MerchantCourseFragment::class.java).view!!.findViewById<RecyclerView>(R.id.recyclerViewCourse)
        // The course tab has one row per tag. Each row nests its courses, and the first row's
        // names must match tag 0's course list.
        Host.waitUntil("the courses") { courses.adapter!!.itemCount == detail.tagList.size }
        assertEquals(detail.tagList.map { it.tagName }, courses.texts(R.id.tv_tag))
        assertEquals(detail.tagList[0].courseList.map { it.courseName },
                courses.row(0).findViewById<RecyclerView>(R.id.recyclerViewChildCourse).texts(R.id.tv_course_name))

        // Tab 4 holds comments, checked across all server pages as with the merchant lists, and
        // tab 5 holds the academy's info.
        page(screen, 4)
        val comments = tabOf(screen, MerchantCommentFragment::class.java)
        Host.waitUntil("the comments") { comments.mAdapter.data.isNotEmpty() }
        val server = pages { api.merchantComment("1", it, 10).blockingFirst().info }
        comments.mRecyclerView.toEnd(server.size) { comments.mAdapter.data.size }
        assertEquals(server.map { it.content }, comments.mRecyclerView.texts(R.id.tv_content))

        page(screen, 5)
        val info = tabOf(screen, MerchantInfoFragment::class.java).view!!
        assertEquals(listOf(detail.academy.academyName, detail.academy.phone),
                listOf(info.findViewById<TextView>(R.id.tv_name).text.toString(), info.findViewById<TextView>(R.id.tv_phone).text.toString()))
        // The report button on the info tab starts the feedback screen.
        info.findViewById<View>(R.id.tv_report).performClick()
        assertEquals(FeedbackActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun c35_cartTotalPhoneCheckAndPaymentPanel() {
        val screen = merchant("1")
        val detail = api.merchantDetail("1", lat, lng).blockingFirst().info
        val courses = tabOf(screen, MerchantCourseFragment::class.java).view!!.findViewById<RecyclerView>(R.id.recyclerViewCourse)
        Host.waitUntil("the courses") { courses.adapter!!.itemCount > 0 }
        val first = courses.row(0).findViewById<RecyclerView>(R.id.recyclerViewChildCourse)
        first.row(0).findViewById<View>(R.id.iv_add).performClick()
        first.row(1).findViewById<View>(R.id.iv_add).performClick()
        courses.row(1).findViewById<RecyclerView>(R.id.recyclerViewChildCourse).row(0).findViewById<View>(R.id.iv_add).performClick()
        // Three courses are added: the first two of tag 0 and the first of tag 1. That gives [a,
        // b, c] in the order they were added.
        val chosen = detail.tagList[0].courseList.take(2) + detail.tagList[1].courseList[0]

        screen.findViewById<View>(R.id.tv_buy_car).performClick()
        Host.settle()
        val cart = (screen.supportFragmentManager.findFragmentByTag("buyCar") as DialogFragment).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(chosen.map { it.courseName }, cart.texts(R.id.tv_course_name))
        // In the cart the same add button removes the course, so removing row 1 leaves [a, c].
        cart.row(1).findViewById<View>(R.id.iv_add).performClick()
        assertEquals(listOf(chosen[0], chosen[2]).map { it.courseName }, cart.texts(R.id.tv_course_name))
        (screen.supportFragmentManager.findFragmentByTag("buyCar") as DialogFragment).dismiss()
        Host.settle()

        screen.findViewById<View>(R.id.tv_settle).performClick()
        val buy = Host.follow()
        // The total is the sum of the two remaining prices taken as whole numbers.
        assertEquals("共计${chosen[0].price.toInt() + chosen[2].price.toInt()}", buy.findViewById<TextView>(R.id.tv_total_price).text)
        assertEquals(listOf(chosen[0], chosen[2]).map { it.courseName }, buy.findViewById<RecyclerView>(R.id.recyclerView).texts(R.id.tv_course_name))
        // A seven-digit number is refused with a toast, and the payment panel stays hidden. With
        // the eleven-digit number the panel shows and the info section hides.
        buy.findViewById<EditText>(R.id.et_phone).setText("1380000")
        buy.findViewById<View>(R.id.tv_buy).performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, buy.findViewById<View>(R.id.cl_payment).visibility)
        buy.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        buy.findViewById<View>(R.id.tv_buy).performClick()
        assertEquals(View.VISIBLE, buy.findViewById<View>(R.id.cl_payment).visibility)
        assertEquals(View.GONE, buy.findViewById<View>(R.id.l_layout_info).visibility)
    }

    /** C35: after a rotation with the cart open, a course deleted there leaves the cart. */
    @Test
    fun cartDeleteAfterARotation() {
        MerchantDetailActivity.launch(app, "1")
        // Builds the detail through a controller from the intent just started, so the test can
        // recreate it.
        val controller = Robolectric.buildActivity(MerchantDetailActivity::class.java, started()).setup()
        val courses = tabOf(controller.get(), MerchantCourseFragment::class.java).view!!.findViewById<RecyclerView>(R.id.recyclerViewCourse)
        Host.waitUntil("the courses") { courses.adapter!!.itemCount > 0 }
        courses.row(0).findViewById<RecyclerView>(R.id.recyclerViewChildCourse).row(0).findViewById<View>(R.id.iv_add).performClick()
        controller.get().findViewById<View>(R.id.tv_buy_car).performClick()
        Host.settle()
        // Recreating while the cart dialog is open restores it under the "buyCar" tag. A delete
        // there must still empty the cart.
        val screen = controller.recreate().get()
        Host.settle()
        val cart = (screen.supportFragmentManager.findFragmentByTag("buyCar") as DialogFragment).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        cart.row(0).findViewById<View>(R.id.iv_add).performClick()
        assertEquals(0, cart.adapter!!.itemCount)
    }

    @Test
    fun anEmptyCartOpensNoCheckout() {
        val screen = merchant("2")
        screen.findViewById<View>(R.id.tv_settle).performClick()
        // Merchant 2 is opened with nothing added, so tapping checkout must start no activity.
        assertEquals(null, org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity())
    }
}
