package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IFeedbackModel

class FeedbackModel : BaseModel(), IFeedbackModel {

    /**
     * The current user id goes first and deviceInfo comes before content and phone. A fixed "1" is
     * appended as the last argument.
     */
    override fun commitFeedback(content: String, phone: String, deviceInfo: String, rxObserver: RxObserver<String>) {
        doRxRequest().feedbackCommit(UserManager.getInstance().currentUser.id, deviceInfo, content, phone, "1").compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }
}
