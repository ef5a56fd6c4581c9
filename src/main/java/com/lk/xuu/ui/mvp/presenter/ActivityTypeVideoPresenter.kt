package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.ActivityTypeVideoBean
import com.lk.xuu.ui.mvp.contract.ActivityTypeVideoContract
import com.lk.xuu.ui.mvp.model.impl.ActivityModel

/**
 * Presenter of one animation/activity category's videos (ActivityTypeVideoActivity).
 */
class ActivityTypeVideoPresenter : BasePresenter<ActivityTypeVideoContract.IActivityTypeVideoView>(), ActivityTypeVideoContract.IActivityTypeVideoPresenter {

    private val model = ActivityModel()

    /**
     * The category is read from the view; its whole video list arrives in one response.
     */
    override fun loadData() {
        val observer = object : RxObserver<ActivityTypeVideoBean>(this) {
            override fun onSuccess(data: ActivityTypeVideoBean) {
                view.setupVideoList(data.videoList)
            }
        }
        model.activityTypeVideo(view.getType(), observer)
        addDisposable(observer)
    }
}
