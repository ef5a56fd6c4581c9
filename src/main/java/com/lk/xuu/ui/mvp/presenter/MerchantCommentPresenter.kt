/*
 * Loads one page of comments for the merchant whose id the view reports, through
 * CourseModel.merchantComment. onSuccess is empty, so the presenter adds no handling of its own
 * and only registers the observer with addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.MerchantCommentBean
import com.lk.xuu.ui.mvp.contract.MerchantCommentContract
import com.lk.xuu.ui.mvp.model.impl.CourseModel

class MerchantCommentPresenter : BasePresenter<MerchantCommentContract.IMerchantCommentView>(),
        MerchantCommentContract.IMerchantCommentPresenter {

    private val model: CourseModel = CourseModel()

    override fun commentList() {
        val observer = object : RxPageListObserver<MerchantCommentBean>(this) {
            override fun onSuccess(data: List<MerchantCommentBean>) {}
        }
        model.merchantComment(view.getMerchantId(), view.getPage(), observer)
        addDisposable(observer)
    }

}
