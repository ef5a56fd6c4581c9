/*
 * Drives a paged RecyclerView list inside an activity. After the views are bound, onCreate shows
 * the loading state and wires pull-to-refresh and load-more to reset or advance mPage before
 * calling the subclass's loadData. The presenter then calls back into setData, showError or
 * showFail, and each of them reads mPage to decide whether to replace or append the list. mPage is
 * stepped back after a failed later page, so the next load-more asks for that same page again.
 */
package com.lk.baselib.ui.base

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.R
import com.lk.baselib.common.Const
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.baselib.ui.mvp.view.IView
import com.lk.baselib.widget.StatusLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

abstract class BaseListActivity<P : BasePresenter<V>, V : IView, T> : BasePresenterActivity<P, V>() , IListDataView<T> {

    /**
     * One-based page counter that the presenter reads through getPage. Page 1 means the result
     * replaces the whole list; any higher page means it is appended.
     */
    protected var mPage = 1
    protected lateinit var mRecyclerView: RecyclerView
    protected lateinit var mRefreshLayout: SmartRefreshLayout
    protected lateinit var mStatusLayout: StatusLayout
    lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder>
        protected set

    override fun getLayoutId(): Int = R.layout.include_recycler_list

    override fun initView() {
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mStatusLayout = findViewById(R.id.containerLayout)
        mRecyclerView = findViewById(R.id.recyclerView)
    }

    /**
     * The status, refresh and recycler views are used right after super.onCreate, so initView must
     * already have bound them. Otherwise the lateinit fields throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mStatusLayout.showLoding()
        mRefreshLayout.setOnRefreshListener { onRefresh() }
        mAdapter = getListAdapter()
        mAdapter.setOnLoadMoreListener({ onLoadMore() }, mRecyclerView)
        mRecyclerView.adapter = mAdapter
        loadData()
    }

    override fun getPage(): Int {
        return mPage
    }

    protected abstract fun getListAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    protected abstract fun loadData()

    protected fun onRefresh() {
        mPage = 1
        loadData()
    }

    protected open fun onLoadMore() {
        mPage++
        loadData()
    }

    /**
     * The refresh is finished at once, but the adapter update is posted to the RecyclerView. A
     * short page ends load-more: with a page size of 10, receiving 7 items calls loadMoreEnd,
     * while receiving exactly 10 calls loadMoreComplete so another page can be requested.
     */
    override fun setData(data: List<T>) {
        if (mPage == 1)
            mRefreshLayout.finishRefresh()
        mRecyclerView.post {
            if (mPage == 1)
                mAdapter.setNewData(data)
            else
                mAdapter.addData(data)
            if (data.size < Const.LIST_PAGE)
                mAdapter.loadMoreEnd()
            else
                mAdapter.loadMoreComplete()
        }
    }

    override fun showLoading(msg: String) {

    }

    override fun showContent() {
        mStatusLayout.showContent()
    }

    /**
     * A first-page error swaps the screen to the error state. A later-page error keeps the shown
     * items and only marks load-more as failed.
     */
    override fun showError() {
        if (mPage == 1) {
            mRefreshLayout.finishRefresh()
            mStatusLayout.showError()
        } else {
            mPage--
            mAdapter.loadMoreFail()
        }
    }

    override fun showFail(msg: String) {
        if (mPage == 1) {
            mRefreshLayout.finishRefresh()
            if (mAdapter.emptyView == null)
                mStatusLayout.showEmpty()
            else
                mStatusLayout.showContent()
        } else {
            // If the loaded count is a multiple of the page size, every earlier page was full, so
            // a failure here is treated as the end. With a page size of 10, 20 items ends
            // load-more, while 25 items steps the page back and allows a retry.
            if (mAdapter.data.size % Const.LIST_PAGE == 0)
                mAdapter.loadMoreEnd()
            else {
                mPage--
                mAdapter.loadMoreFail()
            }
            super.showFail(msg)
        }
    }
}
