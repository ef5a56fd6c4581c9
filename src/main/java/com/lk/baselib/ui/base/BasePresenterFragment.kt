/*
 * Fragment version of the presenter base class. The presenter is created and given this fragment
 * as its view in onCreate, and it is released in onDestroy. Loading calls use the base dialog,
 * failures show a toast on the fragment's context, and empty and error states do nothing.
 */
package com.lk.baselib.ui.base

import android.os.Bundle

import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.baselib.ui.mvp.view.IView
import com.lk.baselib.util.ToastUtils

abstract class BasePresenterFragment<P : BasePresenter<V>, V : IView> : BaseFragment(), IView {
    protected var mPresenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = createPresenter()
        attachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        detachView()
    }

    protected abstract fun createPresenter(): P

    private fun attachView() {
        mPresenter?.let {
            mPresenter?.attachView(this as V)
        }
    }

    private fun detachView() {
        mPresenter?.let {
            mPresenter?.detachView()
        }
        // Disposables are cleared right after the view is detached, so onDestroy does both steps
        // through this one method.
        mPresenter?.let { mPresenter?.removeAllDisposable() }
    }

    override fun showLoading(msg: String) {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun showFail(msg: String) {
        ToastUtils.showToast(context, msg)
    }

    override fun showEmpty() {
    }

    override fun showError() {
    }
}
