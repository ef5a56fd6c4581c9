/*
 * Lets a presenter load and edit the user's profile. doEdit takes no arguments, so photos,
 * username, description, avatar, sex and signature come only from the view's getters. A UserBean
 * is handed back through updateSuccess.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.UserBean

interface MineInfoContract {



    interface IMineInfoPresenter {

        fun loadMineInfo()

        fun doEdit()

    }

    interface IMineInfoView : IView {

        fun setupMineInfo(data: UserBean)

        fun getPhoto(): ArrayList<String>

        fun getUsername(): String

        fun getDesc(): String

        fun getAvatar(): String

        fun getSex(): String

        fun getSignature(): String

        fun updateSuccess(data: UserBean)

    }

}
