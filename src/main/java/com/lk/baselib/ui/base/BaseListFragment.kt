/*
 * Runs the same paged-list flow inside a fragment, but binds its views in onViewCreated and waits
 * to load until the fragment is visible. onActivityCreated loads right away when the fragment is
 * already marked visible. setUserVisibleHint loads once when the fragment later becomes visible
 * with its view created, guarded by isDataLoadCompleted. Refresh and load-more reset or advance
 * mPage, and the result callbacks use mPage to choose between replacing and appending and to roll
 * the page back after a failed later page.
 */
package com.lk.baselib.ui.base

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.R
import com.lk.baselib.common.Const
import com.lk.baselib.application.AppContext
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.baselib.ui.mvp.view.IView
import com.lk.baselib.util.ToastUtils
import com.lk.baselib.widget.StatusLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * list布局Fragment基类
 */

abstract class BaseListFragment<P : BasePresenter<V>, V : IView, T> : BasePresenterFragment<P, V>() ,
    IListDataView<T> {

    private lateinit var mStatusLayout: StatusLayout
    lateinit var mRecyclerView: RecyclerView
        protected set
    protected var mPage = 1
    protected lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder>
        protected set
    /**
     * Only setUserVisibleHint sets and reads this flag, so it limits just the visibility-triggered
     * load. onActivityCreated, refresh and load-more do not consult it.
     */
    private var isDataLoadCompleted = false

    override fun getLayoutId(): Int = R.layout.include_recycler_list

    override fun initView(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRefreshLayout = view.findViewById(R.id.refreshLayout)
        mStatusLayout = view.findViewById(R.id.containerLayout)
        mRecyclerView = view.findViewById(R.id.recyclerView)
        mStatusLayout.showLoding()
        // Restarting at page 1 makes setData replace the list instead of appending to it.
        mRefreshLayout.setOnRefreshListener {
            mPage = 1
            loadData()
        }
        mAdapter = getListAdapter()
        // The page is advanced before loading; showError or showFail step it back if that page
        // fails.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData()
        }, mRecyclerView)
        mRecyclerView.adapter = mAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads immediately only when the fragment is already marked visible; otherwise the first
        // load waits for setUserVisibleHint.
        if (userVisibleHint) {
            loadData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Requires isViewCreated because the load results go into the lateinit views that are
        // bound in onViewCreated.
        if (isVisibleToUser && isViewCreated) {
            if (!isDataLoadCompleted) {
                loadData()
                isDataLoadCompleted = true
            }
        }
    }

    protected abstract fun getListAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    protected abstract fun loadData()

    override fun getPage(): Int {
        return mPage
    }

    /**
     * Page 1 replaces the adapter data and later pages append, both posted to the RecyclerView. A
     * page shorter than the page size, such as 7 of 10, ends load-more.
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

    override fun hideLoading() {

    }

    override fun showContent() {
        mStatusLayout.showContent()
    }

    /**
     * A first-page error shows the error state, while a later-page error keeps the list and marks
     * load-more as failed.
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
            // A total that divides evenly by the page size means each earlier page was full, so
            // this failure ends load-more. Otherwise the page is rolled back so load-more retries
            // it. The toast appears only for these later pages.
            if (mAdapter.data.size % Const.LIST_PAGE == 0)
                mAdapter.loadMoreEnd()
            else {
                mPage--
                mAdapter.loadMoreFail()
            }
            ToastUtils.showToast(AppContext.getContext(), msg)
        }
    }
}
