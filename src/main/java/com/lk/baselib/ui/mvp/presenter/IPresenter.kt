/*
 * Presenters bind and unbind a view of type V, expose that view, and keep Rx Disposables so they
 * can be removed later.
 */
package com.lk.baselib.ui.mvp.presenter

import com.lk.baselib.ui.mvp.view.IView

import io.reactivex.disposables.Disposable

interface IPresenter<V : IView> {
    //绑定视图
    fun attachView(view: V)

    fun detachView()

    val view: V

    fun checkAttachView()

    fun addDisposable(disposable: Disposable)

    fun removeDisposable(disposable: Disposable)

    //删除Disposable
    fun removeAllDisposable()

}
