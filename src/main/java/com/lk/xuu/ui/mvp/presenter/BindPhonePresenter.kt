package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.BindPhoneContract

/**
 * Presenter of BindPhoneActivity: binds the verified phone and password to the user being edited.
 */
class BindPhonePresenter : BasePresenter<BindPhoneContract.IBindPhoneView>(), BindPhoneContract.IBindPhonePresenter {

    /**
     * Runs after the SMS code has been verified. No model offers this call, so the API is used
     * directly and io_main is applied here.
     */
    override fun bindPhone() {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.bindSuccess()
            }
        }
        RestClient.getInstance().Api()
                .thirdLoginBindPhone(view.getUserBean().id, view.getPhone(), view.getPwd(), view.getCode())
                .compose(RxSchedulers.io_main())
                .subscribe(observer)
        addDisposable(observer)
    }
}
