/*
 * Presenter for the merchant product view, holding a CourseModel and implementing the loadData
 * method its contract requires.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.ui.mvp.contract.MerchantProductContract
import com.lk.xuu.ui.mvp.model.impl.CourseModel

class MerchantProductPresenter : BasePresenter<MerchantProductContract.IMerchantProductView>(), MerchantProductContract.IMerchantProductPresenter {

    private val courseModel = CourseModel()

    override fun loadData() {

    }
}
