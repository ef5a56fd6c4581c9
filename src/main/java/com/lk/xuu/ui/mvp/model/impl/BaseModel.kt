/*
 * Gives every model the API interface from the RestClient singleton, looked up on each doRxRequest
 * call.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.xuu.rest.ApiInterface
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.model.IModel

open class BaseModel :IModel{
    override fun doRxRequest(): ApiInterface {
        return RestClient.getInstance().Api()
    }
}
