/*
 * Shows the user's courses as a tabbed pager with one tab per course type. On creation it asks the
 * presenter for the types, and the presenter answers through setupCourseType. That callback builds
 * one list fragment per type and hands the fragments, with matching titles, to the pager that
 * drives the tab strip.
 */
package com.lk.xuu.ui.tab4.course

import android.os.Bundle
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.MineCourseTypeBean
import com.lk.xuu.ui.mvp.contract.MineCourseContract
import com.lk.xuu.ui.mvp.presenter.MineCoursePresenter
import kotlinx.android.synthetic.main.activity_mine_course.*

class MineCourseActivity : BasePresenterActivity<MineCoursePresenter, MineCourseContract.IMineCourseView>(),
    MineCourseContract.IMineCourseView {
    override fun createPresenter(): MineCoursePresenter = MineCoursePresenter()

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.mine_course_title)
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_course

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tabs exist only once the presenter calls setupCourseType back; if mPresenter is
        // null, no request is made and the pager gets no adapter.
        mPresenter?.loadCourseType()
    }

    override fun setupCourseType(courseType: List<MineCourseTypeBean>) {
        // Titles and fragments are mapped from the same list in the same order, so title i labels
        // fragment i; an empty list gives a pager with no pages.
        val titles = courseType.map { it.name }
            .toTypedArray()

        val fragments = courseType.map { MineCourseListFragment.newInstance(it) }
        // setupWithViewPager also follows later adapter changes, so setting the adapter on the
        // next line still fills the tabs.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.adapter = SimplePageAdapter(supportFragmentManager, fragments, titles)
    }
}
