/*
 * Declares an argument-free loader for signed activities; the view is only an IListDataView of
 * MineSignedActivityBean.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.MineSignedActivityBean

interface MineSignedActivityContract {


    interface IMineSignedActivityPresenter {

        fun loadData()

    }

    interface IMineSignedActivityView : IListDataView<MineSignedActivityBean> {

    }

}
