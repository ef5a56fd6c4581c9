/*
 * Presenter for the merchant live course view; it owns a CourseModel and implements the contract's
 * loadData entry point.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.ui.mvp.contract.MerchantLiveCourseContract
import com.lk.xuu.ui.mvp.model.impl.CourseModel

class MerchantLiveCoursePresenter : BasePresenter<MerchantLiveCourseContract.IMerchantLiveCourseView>(), MerchantLiveCourseContract.IMerchantLiveCoursePresenter {

    private val model = CourseModel()

    override fun loadData() {

    }
}
