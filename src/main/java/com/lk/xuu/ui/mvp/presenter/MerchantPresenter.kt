/*
 * Requests a sorted, paged merchant list from CourseModel for a given position. Course type, sort
 * type and page number are read from the view, and Const.LIST_PAGE is passed after the page
 * number.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.common.Const
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.MerchantBean
import com.lk.xuu.ui.mvp.MerchantContract
import com.lk.xuu.ui.mvp.model.impl.CourseModel

class MerchantPresenter : BasePresenter<MerchantContract.IMerchantView>(), MerchantContract.IMerchantPresenter {

    private val courseModel = CourseModel()

    override fun loadData(lat: String, lng: String) {
        merchantObserver().also {
            // Every argument except lat and lng is read from the view when loadData runs, so a new
            // sort or page takes effect only on the next call.
            courseModel.merchantOrderSort(lat, lng, view.getCourseType(), view.getSortType(), view.getPage(), Const.LIST_PAGE, it)
        }.addDisposable()
    }

    private fun merchantObserver(): RxPageListObserver<MerchantBean> {
        return object : RxPageListObserver<MerchantBean>(this) {
            override fun onSuccess(data: List<MerchantBean>) { }
        }
    }

}
