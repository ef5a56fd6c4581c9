/*
 * Handles login by username and password and two third-party account requests keyed by openId and
 * openType. Each request applies RxSchedulers.io_main() and delivers a UserBean to the caller's
 * observer.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.mvp.model.ILoginModel

class LoginModel : BaseModel(), ILoginModel {
    override fun doLogin(username: String, psw: String, rxObserver: RxObserver<UserBean>) {
        doRxRequest().doLogin(username, psw).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun thirdAccountInfo(openId: String, openType: String, rxObserver: RxObserver<UserBean>) {
        // thirdAccountInfo sends only the openId and openType pair.
        doRxRequest().thirdLoginInfo(openId, openType).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun regTempAccount(openId: String, openType: String, memo: String, rxObserver: RxObserver<UserBean>) {
        // regTempAccount sends the same pair plus memo to thirdLoginReg.
        doRxRequest().thirdLoginReg(openId, openType, memo).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }
}
