/*
 * Shows a ranked list of hot search names and opens a search for the one the user taps. onCreate
 * builds the adapter, wires its click listener, attaches it to the list and only then asks the
 * presenter to load. The list comes back through the contract callback setupHotSearchName, which
 * replaces the adapter data. A tap reads the bean at that position and launches
 * DiscoverSearchActivity with its name.
 */
package com.lk.xuu.ui.tab2

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.xuu.R
import com.lk.xuu.bean.DiscoverHotSearchNameBean
import com.lk.xuu.ui.mvp.DiscoverHotSearchContract
import com.lk.xuu.ui.mvp.presenter.DiscoverHotSearchNamePresenter
import kotlinx.android.synthetic.main.activity_discover_hot_search.*

/**
 *  @desc   : 热搜列表
 */
class HotSearchNameActivity : BasePresenterActivity<DiscoverHotSearchNamePresenter, DiscoverHotSearchContract.IDiscoverHotSearchView>(),
    DiscoverHotSearchContract.IDiscoverHotSearchView, BaseQuickAdapter.OnItemClickListener {
    // Assigned in onCreate before the load is requested, so setupHotSearchName and onItemClick
    // always find it initialised.
    private lateinit var mAdapter: BaseQuickAdapter<DiscoverHotSearchNameBean, BaseViewHolder>

    override fun createPresenter(): DiscoverHotSearchNamePresenter {
        return DiscoverHotSearchNamePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_discover_hot_search
    }

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.discover_hot_search_title)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAdapter = object : BaseQuickAdapter<DiscoverHotSearchNameBean, BaseViewHolder>(R.layout.item_discover_hot_search) {
            override fun convert(helper: BaseViewHolder, item: DiscoverHotSearchNameBean) {
                // Rank is the row's layout position counted from 1, so it would shift if a header
                // view were ever added to the adapter.
                helper.setText(R.id.tv_rank, (helper.layoutPosition + 1).toString())
                    .setText(R.id.tv_name, item.searchName)
                    .setText(R.id.tv_hot, String.format(getString(R.string.discover_hot_search_hot_num), item.hotNum))
            }
        }
        mAdapter.onItemClickListener = this
        recyclerView.adapter = mAdapter
        // Requested last, after the adapter is attached, so data delivered right away has an
        // adapter to land in. If mPresenter is null, nothing is loaded and the list stays empty.
        mPresenter?.hotSearchName()
    }

    override fun setupHotSearchName(data: List<DiscoverHotSearchNameBean>) {
        // setNewData replaces every row rather than appending, so a repeated load does not
        // duplicate entries.
        mAdapter.setNewData(data)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = mAdapter.getItem(position)
        // A null item falls back to an empty search name, so the search screen still opens instead
        // of the tap being ignored.
        val searchName = item?.searchName ?: ""
        DiscoverSearchActivity.launch(this, searchName)
    }
}
