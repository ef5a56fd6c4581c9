/*
 * Default model that answers doRxRequest with the ApiServer from RxRetrofit.Api().
 */
package com.lk.baselib.ui.mvp.modal.impl

import com.lk.baselib.api.ApiServer
import com.lk.baselib.net.RxRetrofit
import com.lk.baselib.ui.mvp.modal.IModel

open class BaseModel : IModel {
    override fun doRxRequest(): ApiServer {
        return RxRetrofit.Api()
    }

}
