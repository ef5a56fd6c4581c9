/*
 * Logs the user in either by phone and password or by a third-party account, and all three routes
 * end in the view's loginSuccess with the returned UserBean. A third-party lookup that fails with
 * the not-registered message falls through to regTempAccount with the same openId, openType and
 * memo. The user is then signed in with a new temporary account without another step from the
 * view.
 */
package com.lk.xuu.ui.mvp.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.mvp.contract.LoginContract
import com.lk.xuu.ui.mvp.model.impl.LoginModel

class LoginPresenter : BasePresenter<LoginContract.ILoginView>(), LoginContract.ILoginPresenter {

    private val loginModel = LoginModel()

    override fun doLogin() {
        val observer = object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                view.loginSuccess(data)
            }
        }
        loginModel.doLogin(view.getPhone(), view.getPsw(), observer)
        addDisposable(observer)
    }

    override fun thirdAccountInfo(openId: String, openType: String, memo: String) {
        val observer = object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                view.loginSuccess(data)
            }

            // The check compares the server's message text exactly; any other failure, or a change
            // in that wording, is only shown as a toast and no account is created.
            override fun onFail(errorCode: Int, errorMsg: String) {
                // unknown third-party account: register a temporary one instead
                if (errorMsg == "该用户没注册") {
                    regTempAccount(openId, openType, memo)
                } else {
                    ToastUtils.showShort(errorMsg)
                }
            }
        }
        loginModel.thirdAccountInfo(openId, openType, observer)
        addDisposable(observer)
    }

    override fun regTempAccount(openId: String, openType: String, memo: String) {
        val observer = object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                view.loginSuccess(data)
            }
        }
        loginModel.regTempAccount(openId, openType, memo, observer)
        addDisposable(observer)
    }
}
