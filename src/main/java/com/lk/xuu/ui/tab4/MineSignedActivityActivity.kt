/*
 * Shows a list of MineSignedActivityBean rows, each with a title, a typeFormat label and an image
 * loaded from pics with Glide. BaseListActivity calls loadData, which hands the fetch to
 * MineSignedActivityPresenter. getListAdapter builds the adapter, stores it in mAdapter and
 * registers this activity as its click listener. Tapping a row opens ActivityDetailActivity with
 * that row's activityId.
 */
package com.lk.xuu.ui.tab4

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListActivity
import com.lk.xuu.R
import com.lk.xuu.bean.MineSignedActivityBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.MineSignedActivityContract
import com.lk.xuu.ui.mvp.presenter.MineSignedActivityPresenter
import com.lk.xuu.ui.tab1.activity.ActivityDetailActivity

class MineSignedActivityActivity : BaseListActivity<MineSignedActivityPresenter, MineSignedActivityContract.IMineSignedActivityView, MineSignedActivityBean>(), MineSignedActivityContract.IMineSignedActivityView, BaseQuickAdapter.OnItemClickListener {

    override fun createPresenter() = MineSignedActivityPresenter()

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.mine_signed_activity_title)

        return true
    }

    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun getListAdapter(): BaseQuickAdapter<MineSignedActivityBean, BaseViewHolder> {
        mAdapter = object : BaseQuickAdapter<MineSignedActivityBean, BaseViewHolder>(R.layout.item_activity_list) {
            override fun convert(helper: BaseViewHolder, item: MineSignedActivityBean) {
                helper.setText(R.id.tv_activity_title, item.title)
                        .setText(R.id.tv_activity_tip, item.typeFormat())
                        .getView<ImageView>(R.id.iv_activity).let {
                    // Glide is bound to mRecyclerView, so each load follows that view's lifecycle.
                    GlideApp.with(mRecyclerView).load(item.pics).into(it)
                }
            }
        }
        // This registration is what makes onItemClick below receive row taps.
        mAdapter.onItemClickListener = this
        return mAdapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // getItem may give null. If no item is found at the position, launch receives a null
        // activityId.
        val bean = mAdapter.getItem(position)

        ActivityDetailActivity.launch(this, bean?.activityId)
    }
}
