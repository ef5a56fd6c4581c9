/*
 * Binds an outside account, given by openId, openType and memo, to the current user. It sends that
 * user's id with the request, uses io_main scheduling and reports the String result to the given
 * RxObserver.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.net.RxSchedulers.io_main
import com.lk.baselib.net.callback.RxObserver
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IThirdAccountModel

class ThirdAccountModel : BaseModel(), IThirdAccountModel {
    override fun bindThirdAccount(openId: String, openType: String, memo: String, rxObserver: RxObserver<String>) {
        doRxRequest()
                .bindThirdAccount(
                        UserManager.getInstance().getCurrentUser().id, openId, openType, memo
                )
                .compose(io_main())
                .subscribe(rxObserver)
    }
}
