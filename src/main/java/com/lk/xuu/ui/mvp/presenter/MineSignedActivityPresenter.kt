/*
 * Loads one page of the current user's signed-up activities, taking the user id from UserManager's
 * stored user and the page number from the view, through an observer registered with
 * addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.MineSignedActivityBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.MineSignedActivityContract
import com.lk.xuu.ui.mvp.model.impl.MineModel

/**
 * Presenter of MineSignedActivityActivity: the activities the current user signed up for.
 */
class MineSignedActivityPresenter : BasePresenter<MineSignedActivityContract.IMineSignedActivityView>(), MineSignedActivityContract.IMineSignedActivityPresenter {

    private val model = MineModel()

    override fun loadData() {
        val observer = object : RxPageListObserver<MineSignedActivityBean>(this) {
            override fun onSuccess(data: List<MineSignedActivityBean>) {}
        }
        // The id is read at call time, so a changed current user is used on the next load.
        model.mineSignedActivity(UserManager.getInstance().currentUser.id, view.getPage(), observer)
        addDisposable(observer)
    }
}
