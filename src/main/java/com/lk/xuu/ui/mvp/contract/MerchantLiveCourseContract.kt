/*
 * Pairs a list view whose items are plain strings and which exposes a merchant id with a
 * parameterless loadData presenter.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView

interface MerchantLiveCourseContract {
    interface IMerchantLiveCourseView : IListDataView<String>{
        fun getMerchantId(): String
    }
    interface IMerchantLiveCoursePresenter{
        fun loadData()
    }

}
