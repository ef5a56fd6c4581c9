package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.UserBean

interface PersonCenterContract {

    /**
     * None of these calls take a user id. The view exposes one as getPersonUserId.
     */
    interface IPersonCenterPresenter {

        fun loadMineInfo()

        fun isAttention()

        fun doAttention()

    }

    interface IPersonCenterView : IView {

        fun setupMineInfo(userBean: UserBean)

        fun getPersonUserId(): String

        /**
         * The Boolean picks which button state to show. attentionSuccess and
         * cancelAttentionSuccess report the outcomes afterwards.
         */
        fun showIsAttentionBtn(isAttention: Boolean)

        fun attentionSuccess()

        fun cancelAttentionSuccess()

    }

}
