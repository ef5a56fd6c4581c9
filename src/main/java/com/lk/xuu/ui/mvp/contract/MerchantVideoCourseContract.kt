/*
 * Pairs a list view of plain strings that exposes a merchant id with a presenter that has a
 * parameterless loadData.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView

interface MerchantVideoCourseContract {
    interface IMerchantVideoCourseView : IListDataView<String>{
        fun getMerchantId(): String
    }
    interface IMerchantVideoCoursePresenter{
        fun loadData()
    }

}
