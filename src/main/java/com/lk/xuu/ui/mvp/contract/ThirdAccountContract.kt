/*
 * Binds a third-party account by open id, open type and memo, and reports success with an account
 * type string.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView

interface ThirdAccountContract {


    interface IThirdAccountPresenter {

        fun bindindThirdAccount(openId: String, openType: String, memo: String)

    }

    interface IThirdAccountView : IView {

        fun bindSuccess(accountType: String)

    }

}
