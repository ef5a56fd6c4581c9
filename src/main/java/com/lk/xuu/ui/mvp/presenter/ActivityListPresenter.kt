package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.ActivityBean
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.ui.mvp.contract.ActivityListContract
import com.lk.xuu.ui.mvp.model.impl.ActivityModel

/**
 * Presenter of the activity list (ActivityListFragment): pages of activities in the current city.
 */
class ActivityListPresenter : BasePresenter<ActivityListContract.IActivityListView>(), ActivityListContract.IActivityListPresenter {

    private val model = ActivityModel()

    override fun loadData() {
        val observer = object : RxPageListObserver<ActivityBean>(this) {
            override fun onSuccess(data: List<ActivityBean>) {}
        }
        // The city goes out as the current city's number only: the server rejects a city name
        // ("城市id错误!"). No keyword is sent.
        model.activityList(LocationManager.getCurrentCity().cityNo, "", view.isRecommend, view.isVip, view.getType(), "",
                view.getPage(), observer)
        addDisposable(observer)
    }
}
