/*
 * Presenter for the merchant video course view; it owns a CourseModel and implements the
 * contract's loadData entry point.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.ui.mvp.contract.MerchantVideoCourseContract
import com.lk.xuu.ui.mvp.model.impl.CourseModel

class MerchantVideoCoursePresenter : BasePresenter<MerchantVideoCourseContract.IMerchantVideoCourseView>(), MerchantVideoCourseContract.IMerchantVideoCoursePresenter {

    private val courseModel = CourseModel()

    override fun loadData() {

    }
}
