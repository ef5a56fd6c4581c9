/*
 * Pairs a view that accepts DiscoverHotUserBean lists with a presenter that has one parameterless
 * hotUser method.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.DiscoverHotUserBean

interface DiscoverContract {
    interface IDiscoverView : IView {
        fun setupHotUser(data: List<DiscoverHotUserBean>)
    }

    interface IDiscoverPresenter {
        fun hotUser()
    }
}
