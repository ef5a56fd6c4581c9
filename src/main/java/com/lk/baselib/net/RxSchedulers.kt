package com.lk.baselib.net

import com.lk.baselib.bean.BaseBean
import com.lk.baselib.net.exception.ApiException
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    /**
     * Requests run on io and answer on the main thread. Status 0 hands on info; any other status
     * ends in an ApiException carrying content.
     */
    @JvmStatic
    fun <T> io_main(): ObservableTransformer<BaseBean<T>, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
                .flatMap { bean ->
                    if (bean.status == NetConfig.REQUEST_SUCCESS) Observable.just(bean.info)
                    else Observable.error<T>(ApiException(bean.content))
                }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
