/*
 * Exposes doRxRequest, which returns an ApiInterface; no other shown model interface extends
 * IModel.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.xuu.rest.ApiInterface

interface IModel{
    fun doRxRequest():ApiInterface
}
