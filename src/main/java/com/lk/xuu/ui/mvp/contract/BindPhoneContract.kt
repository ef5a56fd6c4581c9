/*
 * Pairs a view that exposes code, phone and pwd strings plus a UserBean and has a bindSuccess
 * callback with a presenter whose bindPhone takes no arguments.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.UserBean

interface BindPhoneContract {
    interface IBindPhoneView : IView {
        fun getCode(): String
        fun getPhone(): String
        fun getPwd(): String
        fun bindSuccess()
        fun getUserBean(): UserBean
    }

    interface IBindPhonePresenter {
        fun bindPhone()
    }
}
