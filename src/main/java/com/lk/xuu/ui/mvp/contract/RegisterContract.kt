/*
 * Covers registration, setting a new password and sending a code with argument-free calls. Phone,
 * password, repeated password and code come from the view's getters, and registration returns a
 * UserBean.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.UserBean

interface RegisterContract {

    interface IRegisterPresenter {

        fun doReg()

        fun setNewPwd()

        fun sendCode()

    }

    interface IRegisterView : IView {

        fun getPhone(): String

        fun getPwd(): String

        fun getRePwd(): String

        fun getCode(): String

        fun registerSuccess(userBean: UserBean)

    }

}
