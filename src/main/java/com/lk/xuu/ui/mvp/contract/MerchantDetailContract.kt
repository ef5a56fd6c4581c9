/*
 * Pairs a view that exposes a merchant id and accepts a MerchantDetailBean with a presenter whose
 * merchantDetail takes lat and lng as strings.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.MerchantDetailBean

interface MerchantDetailContract {
    interface IMerchantDetailView : IView {
        fun getMerchantId():String
        fun setupMerchantDetail(merchantDetailBean: MerchantDetailBean)
    }

    interface IMerchantDetailPresenter{
        fun merchantDetail(lat: String, lng: String)
    }
}
