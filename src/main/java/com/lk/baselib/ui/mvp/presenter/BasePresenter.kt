/*
 * Holds the attached view and a CompositeDisposable of running subscriptions for an MVP presenter.
 * The screen attaches and detaches itself. The presenter reads the screen through view, which
 * throws while nothing is attached. Subscriptions added here are disposed of together by
 * removeAllDisposable().
 */
package com.lk.baselib.ui.mvp.presenter

import com.lk.baselib.ui.mvp.view.IView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<V : IView> : IPresenter<V> {

    private var mView: V? = null

    private val mDisposables = CompositeDisposable()

    /**
     * Throws IllegalStateException instead of returning null while no view is attached.
     */
    override val view: V
        get() {
            checkAttachView()
            return mView!!
        }

    override fun attachView(view: V) {
        mView = view
    }

    override fun detachView() {
        mView = null
    }

    override fun checkAttachView() {
        if (mView == null) throw IllegalStateException("No view is attached to ${javaClass.simpleName}")
    }

    override fun addDisposable(disposable: Disposable) {
        mDisposables.add(disposable)
    }

    override fun removeDisposable(disposable: Disposable) {
        mDisposables.remove(disposable)
    }

    override fun removeAllDisposable() {
        // clear() disposes of every added subscription but leaves the container usable for new
        // ones, unlike dispose().
        mDisposables.clear()
    }

    /**
     * Lets a request's observer add itself: `observer.also { model.x(it) }.addDisposable()`.
     */
    @JvmName("addSelf")
    protected fun Disposable.addDisposable() = addDisposable(this)
}
