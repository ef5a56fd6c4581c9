/*
 * Binds a third-party account by openId, openType and memo, and the observer receives a String.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver

interface IThirdAccountModel{
    fun bindThirdAccount(openId:String,openType:String,memo:String,rxObserver: RxObserver<String>)
}
