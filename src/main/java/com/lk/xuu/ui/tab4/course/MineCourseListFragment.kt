/*
 * Shows one page of the user's courses for a single course type. newInstance stores that type in
 * the fragment arguments, and getCourseType reads it back from them. loadData hands the loading to
 * the presenter. Each row shows a course picture and name, and tapping a row opens the course
 * detail screen for that row's course id.
 */
package com.lk.xuu.ui.tab4.course

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.MineCourseListBean
import com.lk.xuu.bean.MineCourseTypeBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.MineCourseListContract
import com.lk.xuu.ui.mvp.presenter.MineCourseListPresenter

class MineCourseListFragment : BaseListFragment<MineCourseListPresenter,
        MineCourseListContract.IMineCourseListView, MineCourseListBean>(),
    MineCourseListContract.IMineCourseListView,
    BaseQuickAdapter.OnItemClickListener {

    override fun createPresenter(): MineCourseListPresenter = MineCourseListPresenter()

    /**
     * The `!!` throws if the fragment was built without newInstance, because then the arguments or
     * the type entry are missing.
     */
    override fun getCourseType(): MineCourseTypeBean =
        arguments?.getParcelable<MineCourseTypeBean>(BUNDLE_COURSE_TYPE)!!

    override fun getListAdapter(): BaseQuickAdapter<MineCourseListBean, BaseViewHolder> {
        // The adapter is kept in mAdapter as well as returned, since onItemClick looks up the
        // tapped row through mAdapter.
        mAdapter = object : BaseQuickAdapter<MineCourseListBean, BaseViewHolder>(R.layout.item_mine_course) {
            override fun convert(helper: BaseViewHolder, item: MineCourseListBean) {
                val ivCourse = helper.getView<ImageView>(R.id.iv_course_pic)
                // `context!!` throws if a row is bound while the fragment is detached from its
                // activity.
                GlideApp.with(context!!)
                    .load(item.coursePic)
                    .into(ivCourse)

                helper.setText(R.id.tv_course_name, item.courseName)
            }
        }
        // This text is shown in place of the list when the loaded list has no items.
        mAdapter.emptyView = Utils.createSimpleTextEmptyView(context!!, "没有相关课程", 0)
        mAdapter.setOnItemClickListener(this)
        return mAdapter
    }

    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The numeric courseId is turned into a string; if there is no item at that position or it
        // has no id, an empty string is passed instead.
        MineCourseDetailActivity.launch(context!!, mAdapter.getItem(position)?.courseId?.toString() ?: "")
    }

    companion object {
        private const val BUNDLE_COURSE_TYPE = "course_type"

        /**
         * The type goes into the arguments Bundle rather than a field, because the framework
         * restores fragment arguments when it recreates the fragment.
         */
        fun newInstance(courseType: MineCourseTypeBean): MineCourseListFragment {
            val fragment = MineCourseListFragment()
            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_COURSE_TYPE, courseType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
