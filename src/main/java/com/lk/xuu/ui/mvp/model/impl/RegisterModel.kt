/*
 * Sends registration and password-reset requests, each composed with RxSchedulers.io_main() and
 * subscribed by the caller's observer, which receives a UserBean.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.util.Utils
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.mvp.model.IRegisterModel

class RegisterModel : BaseModel(), IRegisterModel
{

    override fun doReg(phone: String, pwd: String, code: String, rxObserver: RxObserver<UserBean>)
    {
        // Registration also sends Utils.getUniqueId(), computed at call time. setNewPwd below
        // sends only phone, new password and code.
        doRxRequest().doReg(phone, pwd, code, Utils.getUniqueId())
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun setNewPwd(phone: String, newPwd: String, code: String, rxObserver: RxObserver<UserBean>) {
        doRxRequest().setNewPwd(phone,newPwd,code)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }
}
