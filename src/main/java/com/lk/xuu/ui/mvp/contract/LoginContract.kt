/*
 * A login view that exposes phone and psw strings and has two callbacks that each receive a
 * UserBean, paired with a presenter that has doLogin and two calls that each take openId, openType
 * and memo strings.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.UserBean

interface LoginContract {
    interface ILoginView : IView {

        fun getPhone(): String
        fun getPsw(): String

        fun loginSuccess(userBean: UserBean)
        fun regTempSuccess(userBean: UserBean)
    }

    interface ILoginPresenter {
        fun doLogin()

        fun regTempAccount(openId: String, openType: String, memo: String)
        fun thirdAccountInfo(openId: String, openType: String, memo: String)
    }
}
