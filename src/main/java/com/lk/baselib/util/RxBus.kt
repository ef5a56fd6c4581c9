package com.lk.baselib.util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * Events posted anywhere reach their subscribers on the main thread. Subscriptions are kept under
 * a key (the screen that made them) and released together by unSubscribe(key).
 */
class RxBus private constructor() {

    private val bus = PublishSubject.create<Any>().toSerialized()

    private val subscriptions = HashMap<Any, CompositeDisposable>()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> doSubscribe(type: Class<T>, next: Consumer<T>, error: Consumer<Throwable>): Disposable =
            bus.ofType(type).observeOn(AndroidSchedulers.mainThread()).subscribe(next, error)

    fun addSubscription(key: Any, disposable: Disposable) {
        subscriptions.getOrPut(key) { CompositeDisposable() }.add(disposable)
    }

    fun unSubscribe(key: Any?) {
        subscriptions.remove(key)?.dispose()
    }

    companion object {
        private val bus by lazy { RxBus() }

        @JvmStatic
        fun getIntanceBus() = bus
    }
}
