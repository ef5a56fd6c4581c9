package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.ActivityHomeBean
import com.lk.xuu.ui.mvp.contract.ActivityContract
import com.lk.xuu.ui.mvp.model.impl.ActivityModel

/**
 * Presenter of the activity home screen (ActivityActivity): one home request fills its four parts.
 */
class ActivityPresenter : BasePresenter<ActivityContract.IActivityView>(), ActivityContract.IActivityPresenter {

    private val model = ActivityModel()

    /**
     * The home bean carries two banner lists and two activity lists, each handed to its own setup.
     */
    override fun loadHomeData() {
        val observer = object : RxObserver<ActivityHomeBean>(this) {
            override fun onSuccess(data: ActivityHomeBean) {
                view.setupTopBanner(data.topAdList)
                view.setupRecommendActivity(data.recommendActivityList)
                view.setupRecommendBanner(data.recommendAdList)
                view.setupNearbyActivity(data.nearbyActivityList)
            }
        }
        model.activityHomeData(observer)
        addDisposable(observer)
    }
}
