/*
 * Models expose one method that returns the ApiServer used for requests.
 */
package com.lk.baselib.ui.mvp.modal

import com.lk.baselib.api.ApiServer

interface IModel {
    fun doRxRequest(): ApiServer
}
