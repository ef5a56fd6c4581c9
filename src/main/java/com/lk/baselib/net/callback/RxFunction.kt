package com.lk.baselib.net.callback

import com.lk.baselib.bean.BaseBean
import com.lk.baselib.net.NetConfig
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * RxFunction:前一个请求成功时发起下一个请求
 * 传入结果为T的数据，返回结果为R的请求，失败时返回null
 */
abstract class RxFunction<T,R> : Function<BaseBean<T>, Observable<BaseBean<R>>> {

    override fun apply(upLoadToken: BaseBean<T>): Observable<BaseBean<R>>? {
        // Only status 0 starts the next request. The upstream info is not passed to
        // doOnNextRequest.
        if (upLoadToken.status == NetConfig.REQUEST_SUCCESS) {
            return doOnNextRequest()
        }
        // Any other status returns null, so the failed response's content is dropped here.
        return null
    }

    protected abstract fun doOnNextRequest(): Observable<BaseBean<R>>
}
