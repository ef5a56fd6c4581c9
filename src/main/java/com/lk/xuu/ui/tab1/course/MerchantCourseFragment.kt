/*
 * Shows a merchant's courses grouped by tag: a tag list, and a vertical list where each tag row
 * holds its own nested list of courses. The adapters are built in initView before the presenter is
 * asked for tags. The presenter's setupCourse then hands the same tag list to both, so tag
 * position N matches course row N. mAddedList holds the ids of courses added to the buy car, and
 * each course's add or subtract icon is drawn from it. Toggling a course updates that list and
 * calls the hosting MerchantDetailActivity, while updateAddImg removes an id from outside and
 * redraws the affected rows.
 */
package com.lk.xuu.ui.tab1.course

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BasePresenterFragment
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.FullyLinearLayoutManager
import com.lk.xuu.ui.mvp.contract.MerchantCourseContract
import com.lk.xuu.ui.mvp.presenter.MerchantCoursePresenter
import com.lk.xuu.ui.tab1.adapter.MerchantTagAdapter
import com.lk.xuu.ui.tab1.course.dialog.MerchantCourseDetailDialog
import kotlinx.android.synthetic.main.fragment_merchant_course.*

class MerchantCourseFragment : BasePresenterFragment<MerchantCoursePresenter, MerchantCourseContract.IMerchantCourseView>(), MerchantCourseContract.IMerchantCourseView {

    override fun createPresenter(): MerchantCoursePresenter = MerchantCoursePresenter()
    // Both lateinit adapters must exist before merchantTags is requested, because setupCourse
    // writes into both of them.
    override fun initView(view: View) {
        initTagList()
        initCourseList()
        mPresenter?.merchantTags()
    }

    private fun initCourseList() {
        // Every bind of a tag row creates a fresh inner adapter over that tag's courseList, so the
        // inner state is rebuilt whenever the outer row is notified.
        mCourseAdapter = object : BaseQuickAdapter<MerchantDetailBean.Tag, BaseViewHolder>(R.layout.item_merchant_course) {
            override fun convert(helper: BaseViewHolder, item: MerchantDetailBean.Tag) {
                helper.setText(R.id.tv_tag, item.tagName)
                var childCourseList = helper.getView<RecyclerView>(R.id.recyclerViewChildCourse)
                var courseAdapter = object : BaseQuickAdapter<MerchantDetailBean.Course, BaseViewHolder>(R.layout.item_merchant_course_course) {
                    override fun convert(helper: BaseViewHolder, item: MerchantDetailBean.Course) {
                        var view = helper.setText(R.id.tv_course_name, item.courseName)
                                .setText(R.id.tv_price, "￥" + item.price)
                                .setImageResource(R.id.iv_add, if (mAddedList.contains(item.id)) R.mipmap.ic_course_buy_car_subtract else R.mipmap.ic_course_buy_car_add)
                                .addOnClickListener(R.id.iv_add).getView<ImageView>(R.id.iv_img)

                        GlideApp.with(childCourseList).load(item.picUrl).into(view)
                    }

                }
                courseAdapter.setOnItemClickListener { adapter, view, position ->
                    var item = courseAdapter.getItem(position)!!
                    MerchantCourseDetailDialog.newInstance(item).show(fragmentManager, "courseDetail")
                }
                courseAdapter.setOnItemChildClickListener { adapter, view, position ->
                    run {
                        // Only iv_add is registered with addOnClickListener, so this check filters
                        // for the add/subtract button.
                        if (view.id == R.id.iv_add) {
                            var item = courseAdapter.getItem(position)
                            var id = item?.id
                            // toggle the course in the buy car selection
                            if (mAddedList.contains(id)) {
                                mAddedList.remove(id)
                            } else {
                                mAddedList.add(id!!)
                            }
                            // Rebinding only this inner row flips its icon to match the new
                            // membership.
                            courseAdapter.notifyItemChanged(position)

                            // addToBuyCar is called on both add and remove, and the cast requires
                            // the host to be MerchantDetailActivity.
                            with(activity as MerchantDetailActivity) { addToBuyCar(item!!) }
                        }
                    }
                }
                childCourseList.layoutManager = FullyLinearLayoutManager(context)
                childCourseList.adapter = courseAdapter
                courseAdapter.setNewData(item.courseList)
            }

        }
        recyclerViewCourse.addItemDecoration(CustomItemDecoration(context!!, CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST))
        recyclerViewCourse.adapter = mCourseAdapter
    }

    private fun initTagList() {
        mTagAdapter = MerchantTagAdapter(context)
        mTagAdapter.setOnItemClickListener(object : MerchantTagAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: MerchantDetailBean.Tag) {
                // This scroll lands on the right tag because both lists were filled from the same
                // tagList in the same order.
                recyclerViewCourse.smoothScrollToPosition(position)
            }
        })
        recyclerViewTag.adapter = mTagAdapter
    }

    override fun getLayoutId(): Int = R.layout.fragment_merchant_course

    // Falls back to an empty id when no argument was set.
    override fun getMerchantId(): String = arguments?.getString(BUNDLE_MERCHANT_ID) ?: ""

    override fun setupCourse(tagList: List<MerchantDetailBean.Tag>) {
        mTagAdapter.setData(tagList)
        // The first tag is highlighted by default, matching the top of the course list.
        mTagAdapter.setSelect(0)
        mCourseAdapter.setNewData(tagList)
    }

    // The index counts outer tag rows, and each matching row is notified so its inner adapter is
    // rebuilt. For example, a course listed under tags 0 and 2 is removed from mAddedList and
    // redraws rows 0 and 2.
    fun updateAddImg(courseId: String) {
        var index = 0
        mCourseAdapter.data.forEach({
            it.courseList.forEach({
                if (it.id == courseId) {
                    mAddedList.remove(courseId)
                    mCourseAdapter.notifyItemChanged(index)
                }
            })
            index++
        })

    }

    private lateinit var mCourseAdapter: BaseQuickAdapter<MerchantDetailBean.Tag, BaseViewHolder>
    private lateinit var mTagAdapter: MerchantTagAdapter
    // This list is shared across all inner adapters, and the toggle checks contains first, so it
    // never adds an id twice.
    val mAddedList = arrayListOf<String>()

    companion object {
        private val BUNDLE_MERCHANT_ID = "merchant_id"
        // The id travels in the arguments Bundle so getMerchantId can read it back later.
        fun newInstance(merchantId: String): MerchantCourseFragment {
            val fragment = MerchantCourseFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_MERCHANT_ID, merchantId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
