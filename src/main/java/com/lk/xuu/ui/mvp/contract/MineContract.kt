/*
 * Pairs a view that accepts a UserBean and a HomeVideoBean list and has a signSuccess callback
 * with a presenter whose loadMineVideo takes an Int page.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.UserBean

interface MineContract {
    interface IMineView : IView {
        fun setupMineInfo(userBean: UserBean)
        fun setupMineVideo(data: List<HomeVideoBean>)
        fun signSuccess()
    }

    interface IMinePresenter {
        fun loadMineVideo(page: Int)
        fun doSign()
        fun loadMineInfo()
    }
}
