package com.lk.baselib.net.callback

import com.lk.baselib.bean.BaseBean
import com.lk.baselib.net.NetConfig
import com.lk.baselib.net.exception.ApiException
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * RxFunction:前一个请求成功时发起下一个请求
 * 传入结果为T的数据，返回结果为R的请求，失败时返回带content的ApiException
 */
abstract class RxFunction<T,R> : Function<BaseBean<T>, Observable<BaseBean<R>>> {

    override fun apply(bean: BaseBean<T>): Observable<BaseBean<R>>? {
        // Only status 0 starts the next request. The upstream info is not passed to
        // doOnNextRequest.
        if (bean.status == NetConfig.REQUEST_SUCCESS) {
            return doOnNextRequest()
        }
        // Any other status ends the chain in an ApiException carrying the failed response's content.
        return Observable.error(ApiException(bean.content))
    }

    protected abstract fun doOnNextRequest(): Observable<BaseBean<R>>
}
