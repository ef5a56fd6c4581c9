/*
 * Loads one merchant's detail for a latitude and longitude pair and shows it. merchantDetail
 * builds an observer, sends the CourseModel request through it, then hands it to addDisposable; on
 * success the bean goes straight to setupMerchantDetail.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.ui.mvp.contract.MerchantDetailContract
import com.lk.xuu.ui.mvp.model.impl.CourseModel

class MerchantDetailPresenter : BasePresenter<MerchantDetailContract.IMerchantDetailView>(), MerchantDetailContract.IMerchantDetailPresenter {

    private val model = CourseModel()

    override fun merchantDetail(lat: String, lng: String) {
        merchantDetailObserver(lat, lng).also {
            // The merchant id is read from the view when this call runs, so the view must already
            // hold it.
            model.merchantDetail(lat, lng, view.getMerchantId(), it)
        }.addDisposable()
    }

    private fun merchantDetailObserver(lat: String, lng: String): RxObserver<MerchantDetailBean> {
        return object : RxObserver<MerchantDetailBean>(this) {
            override fun onSuccess(data: MerchantDetailBean) {
                view.setupMerchantDetail(data)
            }

        }
    }
}
