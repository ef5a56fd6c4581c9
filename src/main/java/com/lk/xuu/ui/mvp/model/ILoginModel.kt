/*
 * Declares regTempAccount, thirdAccountInfo and doLogin, each of which delivers a UserBean to an
 * RxObserver. The first two are keyed on openId plus openType, and the last on username and
 * password.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.xuu.bean.UserBean

interface ILoginModel{
    fun regTempAccount(openId: String, openType: String, memo: String, rxObserver: RxObserver<UserBean>)

    fun thirdAccountInfo(openId: String, openType: String, rxObserver: RxObserver<UserBean>)

    fun doLogin(username: String, psw: String, rxObserver: RxObserver<UserBean>)
}
