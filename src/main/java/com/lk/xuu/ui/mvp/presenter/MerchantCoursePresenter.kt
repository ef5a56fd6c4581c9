/*
 * Builds the merchant's course tags by fetching the full merchant detail and passing only its
 * tagList to setupCourse.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.ui.mvp.contract.MerchantCourseContract
import com.lk.xuu.ui.mvp.model.impl.CourseModel

class MerchantCoursePresenter : BasePresenter<MerchantCourseContract.IMerchantCourseView>(),
        MerchantCourseContract.IMerchantCoursePresenter {

    private val model = CourseModel()

    override fun merchantTags() {
        val observer = object : RxObserver<MerchantDetailBean>(this) {
            override fun onSuccess(data: MerchantDetailBean) {
                view.setupCourse(data.tagList)
            }
        }
        // Only the merchant id is supplied; the two leading arguments are sent as empty strings.
        model.merchantDetail("", "", view.getMerchantId(), observer)
        addDisposable(observer)
    }

}
