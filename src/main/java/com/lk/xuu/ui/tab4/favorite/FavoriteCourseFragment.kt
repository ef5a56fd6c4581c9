/*
 * Lists the courses the user has marked as favorites. Loading is handed to the presenter. Each row
 * shows the course picture and name, and tapping a row opens the same course detail screen used by
 * the course list. Unlike that list, courseId here is passed on as it is, with no string
 * conversion.
 */
package com.lk.xuu.ui.tab4.favorite

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.FavoriteCourseBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.MineFavoriteCourseContract
import com.lk.xuu.ui.mvp.presenter.MineFavoriteCoursePresenter
import com.lk.xuu.ui.tab4.course.MineCourseDetailActivity

class FavoriteCourseFragment : BaseListFragment<MineFavoriteCoursePresenter,
        MineFavoriteCourseContract.IMineFavoriteCourseView, FavoriteCourseBean>(),
    MineFavoriteCourseContract.IMineFavoriteCourseView,
    BaseQuickAdapter.OnItemClickListener {

    override fun createPresenter(): MineFavoriteCoursePresenter = MineFavoriteCoursePresenter()

    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun getListAdapter(): BaseQuickAdapter<FavoriteCourseBean, BaseViewHolder> {
        // Stored in mAdapter as well as returned, so onItemClick can read the tapped item from it.
        mAdapter = object : BaseQuickAdapter<FavoriteCourseBean, BaseViewHolder>(R.layout.item_favorite_course) {
            override fun convert(helper: BaseViewHolder, item: FavoriteCourseBean) {
                val ivCourse = helper.getView<ImageView>(R.id.iv_course_pic)
                // `context!!` throws if binding happens after the fragment is detached.
                GlideApp.with(context!!)
                    .load(item.coursePic)
                    .into(ivCourse)

                helper.setText(R.id.tv_course_name, item.courseName)
            }
        }
        mAdapter.setOnItemClickListener(this)
        // Shown when the favorites list is empty.
        mAdapter.emptyView = Utils.createSimpleTextEmptyView(context!!, "没有收藏任何课程", 0)
        return mAdapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // If there is no item at that position or its id is null, the detail screen gets an empty
        // string.
        MineCourseDetailActivity.launch(context!!, mAdapter.getItem(position)?.courseId ?: "")
    }
}
