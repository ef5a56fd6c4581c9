/*
 * Declares a single argument-free loader feeding a HomeVideoBean list view.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface UShowContract {


    interface IUShowPresenter {

        fun loadData()

    }

    interface IUShowView : IListDataView<HomeVideoBean> {

    }

}
