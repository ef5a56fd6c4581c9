/*
 * Exercises home search, which setUp opens from MainActivity's search icon after resetting the
 * backend, logging in and removing the cached search history. type fills the box and fires the IME
 * search action. That records the word in the history and shows the result pager. results switches
 * the pager to one tab and returns that tab's list fragment. Each result test compares the rows
 * with the matching API call and checks which activity a row click starts.
 */
package com.lk.xuu.ui.tab1.search

import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.CacheUtils
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.ui.FeedSteps.api
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.rows
import com.lk.xuu.ui.FeedSteps.rowsOf
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
import com.lk.xuu.ui.main.MainActivity
import com.lk.xuu.ui.tab1.competition.CompetitionDetailActivity
import com.lk.xuu.ui.tab1.program.ProgramPlayActivity
import com.lk.xuu.ui.tab1.ushow.UShowAllListActivity
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home search (C6): history and hot words; its result tabs: UShow (C7), competitions (C8), users (C9), programs (C10). */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {

    private lateinit var search: HomeSearchActivity
    /**
     * Holds only the logged-in user's id, which is what the search and follow calls take.
     */
    private lateinit var me: String

    @Before
    fun setUp() {
        Host.freshBackend()
        me = Host.loggedIn().id
        CacheUtils.getInstance().remove("pref_search_record")
        Host.start(MainActivity::class.java).findViewById<View>(R.id.iv_search).performClick()
        search = Host.follow() as HomeSearchActivity
    }

    /**
     * Sends IME_ACTION_SEARCH as if the keyboard's search key were pressed, then settles so the
     * history and results can update.
     */
    private fun type(word: String) {
        val box = search.findViewById<EditText>(R.id.et_search)
        box.setText(word)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Host.settle()
    }

    /**
     * Reads the texts of the history rows in display order. mapNotNull drops any row that has no
     * tv_search_record view.
     */
    private fun history(): List<String> = rowsOf(search.findViewById<RecyclerView>(R.id.recyclerViewSearchRecord))
            .mapNotNull { it.findViewById<TextView?>(R.id.tv_search_record)?.text?.toString() }

    @Test
    fun historyIsKeptShortenedAndDeletedAndHotWordsSearch() {
        val hot = search.findViewById<ViewGroup>(R.id.flowLayout)
        // The hot-word flow layout holds five words.
        assertEquals(5, hot.childCount)
        // Four words are typed, oldest first. After the box is cleared, the history shows only the
        // first three of them.
        for (word in listOf("街舞", "翻唱", "摄影", "吉他")) type(word)
        search.findViewById<View>(R.id.iv_input_del).performClick()
        Host.settle()
        assertEquals(listOf("街舞", "翻唱", "摄影"), history())
        val all = search.findViewById<TextView>(R.id.tv_all_record)
        // Tapping tv_all_record reveals the fourth word. A second tap, made after a deletion,
        // leaves no rows shown.
        all.performClick()
        Host.settle()
        assertEquals(listOf("街舞", "翻唱", "摄影", "吉他"), history())
        rowsOf(search.findViewById(R.id.recyclerViewSearchRecord))[0].findViewById<View>(R.id.tv_record_del).performClick()
        Host.settle()
        // Deleting the first row rewrites the cache as a JSON array of the remaining words, still
        // oldest first.
        assertEquals("[\"翻唱\",\"摄影\",\"吉他\"]", CacheUtils.getInstance().getString("pref_search_record", ""))
        assertEquals(listOf("翻唱", "摄影", "吉他"), history())
        all.performClick()
        Host.settle()
        assertEquals(emptyList<String>(), history())
        // Tapping a hot word fills the box and becomes the only stored history entry, since the
        // history was emptied just before.
        hot.getChildAt(1).performClick()
        Host.settle()
        val word = (hot.getChildAt(1) as TextView).text.toString()
        assertEquals(word, search.findViewById<EditText>(R.id.et_search).text.toString())
        assertEquals("[\"$word\"]", CacheUtils.getInstance().getString("pref_search_record", ""))
    }

    /** Searches for word and shows result tab i. */
    private fun results(word: String, tab: Int): BaseListFragment<*, *, *> {
        // After the search, the pager is found inside the fragment tagged searchResult, and the
        // requested tab's fragment is returned as a BaseListFragment.
        type(word)
        val pager = search.supportFragmentManager.findFragmentByTag("searchResult")!!.view!!.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = tab
        Host.settle()
        return (pager.adapter as FragmentPagerAdapter).getItem(tab) as BaseListFragment<*, *, *>
    }

    @Test
    fun ushowResultsAreTheMatchingVideos() {
        val list = results("舞", 0)
        // The UShow tab lists the videos whose text matches the keyword. The expected list is the
        // first page of ten.
        val found = api().videoList("1", "0", me, "", "舞", 1, 10).blockingFirst().info
        rows(list, found.size)
        assertEquals(found.map { it.title }, found.indices.map { list.mRecyclerView.row(it).text(R.id.tv_title) })
        list.mRecyclerView.row(0).performClick()
        assertEquals(UShowAllListActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun competitionResultsAreTheMatchingContests() {
        val list = results("舞", 1)
        val found = api().competitionList("舞", "", "2", "", 1, 10).blockingFirst().info
        assertEquals(found.map { it.contestName }, rows(list, found.size).map { it.text(R.id.tv_competition_name) })
        list.mRecyclerView.row(0).performClick()
        assertEquals(CompetitionDetailActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun userResultsAreTheMatchingPeopleOrNone() {
        val list = results("舞", 2)
        val found = api().searchUser("舞", 1, 10).blockingFirst().info
        assertEquals(found.map { it.nickName }, rows(list, found.size).map { it.text(R.id.tv_name) })
        val follow = list.mRecyclerView.row(0).findViewById<TextView>(R.id.tv_add_attention)
        // Following flips the button text and the server's attention flag to 1. A second tap
        // undoes both, bringing the flag back to 0.
        follow.performClick()
        Host.waitUntil("the follow") { follow.text == "已关注" }
        assertEquals(1, api().uShowIsAttention(found[0].id, me).blockingFirst().info)
        follow.performClick()
        Host.waitUntil("the unfollow") { follow.text == "关注" }
        assertEquals(0, api().uShowIsAttention(found[0].id, me).blockingFirst().info)
        list.mRecyclerView.row(0).performClick()
        assertEquals(PersonCenterActivity::class.java.name, started().component!!.className)
        // Searching again refreshes the same user list. A word with no match empties it and shows
        // the empty view's text.
        type("没有这个人")
        Host.waitUntil("no users") { list.mAdapter.data.isEmpty() }
        assertEquals("没有相关内容", (list.mAdapter.emptyView as TextView).text)
    }

    @Test
    fun programResultsArePagedByTen() {
        val list = results("舞力全开", 3)
        // Page size 100 fetches every match at once. The list first shows ten, and scrolling to
        // position 10 loads the rest, so the check is only meaningful when there are more than ten
        // matches.
        val found = api().programVideoSearch("舞力全开", 1, 100).blockingFirst().info
        rows(list, 10)
        assertEquals(10, list.mAdapter.data.size)
        list.mRecyclerView.scrollToPosition(10)
        Host.waitUntil("the second page") { list.mAdapter.data.size == found.size }
        assertEquals(found.map { it.name }, found.indices.map { list.mRecyclerView.row(it).text(R.id.tv_title) })
        list.mRecyclerView.row(0).performClick()
        assertEquals(ProgramPlayActivity::class.java.name, started().component!!.className)
    }
}
