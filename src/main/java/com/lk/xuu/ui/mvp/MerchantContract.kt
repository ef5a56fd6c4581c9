/*
 * Pairs a MerchantBean list view, which exposes a String course type and an Int sort type, with a
 * presenter whose loadData takes lat and lng strings.
 */
package com.lk.xuu.ui.mvp

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.MerchantBean

interface MerchantContract {
    interface IMerchantView : IListDataView<MerchantBean> {
        fun getCourseType(): String
        fun getSortType(): Int
    }

    interface IMerchantPresenter {
        fun loadData(lat: String, lng: String)
    }
}
