/*
 * Shows a list of activities whose kind is set by three values stored in the fragment arguments:
 * recommended, VIP and a list type string. newInstance writes those values, and the isRecommend,
 * isVip and getType overrides read them back for the view contract. The overridden
 * BaseListFragment hooks supply the presenter, the row adapter and the data load. Each row shows
 * an item's title, count, price, image and a type tag, and tapping a row opens its detail screen.
 */
package com.lk.xuu.ui.tab1.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.ActivityBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.ActivityListContract
import com.lk.xuu.ui.mvp.presenter.ActivityListPresenter

class ActivityListFragment : BaseListFragment<ActivityListPresenter, ActivityListContract.IActivityListView, ActivityBean>(), ActivityListContract.IActivityListView, BaseQuickAdapter.OnItemClickListener {

    companion object {

        private const val BUNDLE_IS_RECOMMEND: String = "is_recommend"
        private const val BUNDLE_IS_VIP: String = "is_vip"
        private const val BUNDLE_LIST_TYPE: String = "list_type"

        /**
         * Keeps the values in the arguments bundle, so they survive fragment recreation and the
         * getters below can read them from the same keys.
         */
        fun newInstance(isRecommend: Boolean, isVip: Boolean, listType: String): ActivityListFragment {
            val fragment = ActivityListFragment()
            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_IS_RECOMMEND, isRecommend)
            bundle.putBoolean(BUNDLE_IS_VIP, isVip)
            bundle.putString(BUNDLE_LIST_TYPE, listType)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun createPresenter(): ActivityListPresenter {
        return ActivityListPresenter()
    }

    override fun getListAdapter(): BaseQuickAdapter<ActivityBean, BaseViewHolder> {
        // Every row gets the same type tag, because getTypeTag uses the fragment's list type, not
        // the item.
        mAdapter = object : BaseQuickAdapter<ActivityBean, BaseViewHolder>(R.layout.item_activity_list) {
            override fun convert(helper: BaseViewHolder, item: ActivityBean) {
                helper.setText(R.id.tv_act_title, item.title)
                        .setText(R.id.tv_will_num, String.format(getString(R.string.activity_list_will_num_f), item.willNum))
                        .setText(R.id.tv_price, String.format(getString(R.string.activity_list_price_f), item.price))
                        .setText(R.id.tv_type_tag, getTypeTag())
                GlideApp.with(mRecyclerView).load(item.picUrl).into(helper.getView<ImageView>(R.id.iv_act))
            }

        }
        // Registers this fragment so onItemClick receives row taps.
        mAdapter.onItemClickListener = this
        mRecyclerView.addItemDecoration(CustomItemDecoration(context, CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST, 8, R.color.transparent))
        return mAdapter
    }

    /**
     * The true default applies only when there are no arguments; a bundle without this key yields
     * false from getBoolean.
     */
    override val isRecommend: Boolean
        get() = arguments?.getBoolean(BUNDLE_IS_RECOMMEND) ?: true

    override val isVip: Boolean
        get() = arguments?.getBoolean(BUNDLE_IS_VIP) ?: false

    override fun getType(): String {
        // An absent type becomes an empty string, which getTypeTag sends to its else branch.
        return arguments?.getString(BUNDLE_LIST_TYPE) ?: ""
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Passes the tapped row's id to the detail screen.
        ActivityDetailActivity.launch(context!!, mAdapter.getItem(position)?.id!!)
    }

    private fun getTypeTag(): String {
        // Maps the type to a label: "3" gives the business label, and any unknown type, ""
        // included, gets the same TV label as "1".
        return when (getType()) {
            "1" -> getString(R.string.activity_list_type_tv)
            "2" -> getString(R.string.activity_list_type_movies)
            "3" -> getString(R.string.activity_list_type_business)
            else -> getString(R.string.activity_list_type_tv)
        }
    }
}
