/*
 * Pairs a String-item list view that exposes a merchant id with a presenter that has one
 * parameterless loadData.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView

interface MerchantProductContract {
    interface IMerchantProductView : IListDataView<String>{
        fun getMerchantId(): String
    }
    interface IMerchantProductPresenter{
        fun loadData()
    }

}
