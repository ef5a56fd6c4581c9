/*
 * Sends the phone, password and code read from the view to RegisterModel, either to register or to
 * set a new password. Both paths deliver the returned UserBean to view.registerSuccess, so the
 * view cannot tell them apart by the callback alone.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.mvp.contract.RegisterContract
import com.lk.xuu.ui.mvp.model.impl.RegisterModel

class RegisterPresenter :
    BasePresenter<RegisterContract.IRegisterView>(),
    RegisterContract.IRegisterPresenter {

    private val registerModel = RegisterModel()

    override fun sendCode() {

    }

    override fun doReg() {
        val observer=object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                view.registerSuccess(data)
            }
        }
        // The values are read from the view when the call is made and passed in phone, password,
        // code order.
        registerModel.doReg(view.getPhone(), view.getPwd(), view.getCode(), observer)
        addDisposable(observer)
    }

    override fun setNewPwd() {
        val observer=object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                view.registerSuccess(data)
            }
        }
        registerModel.setNewPwd(view.getPhone(), view.getPwd(), view.getCode(), observer)
        addDisposable(observer)
    }
}
