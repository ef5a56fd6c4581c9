/*
 * Specialises the base observer for single results. Each onNext goes straight to onSuccess, and
 * API failures show their message as a toast.
 */
package com.lk.baselib.net.callback

import com.lk.baselib.application.AppContext
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.baselib.util.ToastUtils

/**
 * RxObserver
 * 对Rxjava2的Observer进行基本封装，并统一处理Error
 * 此类是抽象类，用来处理普通对象
 */
abstract class RxObserver<T>(mPresenter: BasePresenter<*>) : RxBaseObserver<T>(mPresenter) {

    override fun onNext(t: T) {
        onSuccess(t)
    }

    /**
     * The error code is ignored, so only the message reaches the user.
     */
    override fun onFail(errorCode : Int,errorMsg: String) {
        ToastUtils.showToast(AppContext.getContext(), errorMsg)
    }

    /**
     * 请求网络成功，数据获取成功。
     * 区别于onNext
     */
    protected abstract fun onSuccess(data: T)
}
