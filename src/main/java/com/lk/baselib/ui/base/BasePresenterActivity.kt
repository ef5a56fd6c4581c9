/*
 * Activity base class that builds its presenter in onCreate through the subclass's createPresenter
 * and attaches itself as the view. In onDestroy it detaches the view and then clears the
 * presenter's disposables. Loading calls use the base class's dialog, failures show a toast, and
 * empty and error states do nothing by default.
 */
package com.lk.baselib.ui.base

import android.os.Bundle

import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.baselib.ui.mvp.view.IView
import com.lk.baselib.util.ToastUtils

abstract class BasePresenterActivity<P : BasePresenter<V>, V : IView> : BaseActivity(), IView {

    var mPresenter: P? = null
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPresenter = createPresenter()
        attachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        detachView()
        removeAllDisposable()
    }

    protected abstract fun createPresenter(): P

    private fun attachView() {
        // The cast to V only holds if the concrete subclass also implements V.
        mPresenter?.let { mPresenter?.attachView(this as V) }
    }

    private fun detachView() {
        mPresenter?.let { mPresenter?.detachView() }
    }

    protected fun removeAllDisposable() {
        mPresenter?.let {
            mPresenter?.removeAllDisposable()
        }
    }

    override fun showLoading(msg: String) {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun showEmpty() {
    }

    override fun showError() {
    }

    override fun showFail(msg: String) {
        ToastUtils.showToast(this, msg)
    }

    override fun initToolbar(): Boolean {
        return false
    }

    override fun initView() {
    }


}
