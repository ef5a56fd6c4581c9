/*
 * Declares registration and password reset by phone, password and code; both deliver a UserBean
 * through RxObserver.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.xuu.bean.UserBean

interface IRegisterModel{
    fun doReg(phone: String,pwd: String,code: String,rxObserver: RxObserver<UserBean>)

    fun setNewPwd(phone: String,newPwd: String,code: String,rxObserver: RxObserver<UserBean>)
}
