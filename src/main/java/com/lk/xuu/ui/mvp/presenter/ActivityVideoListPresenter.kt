package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.ActivityVideoBean
import com.lk.xuu.ui.mvp.contract.ActivityVideoListContract
import com.lk.xuu.ui.mvp.model.impl.ActivityModel

/**
 * Presenter of one tab of activity videos (ActivityVideoListFragment): hot, city, latest or sort.
 */
class ActivityVideoListPresenter : BasePresenter<ActivityVideoListContract.IActivityVideoListView>(), ActivityVideoListContract.IActivityVideoListPresenter {

    private val model = ActivityModel()

    /**
     * The view's type picks the tab's list out of the home response; the city is empty except on
     * the city tab.
     */
    override fun loadRanking() {
        val observer = object : RxPageListObserver<ActivityVideoBean>(this) {
            override fun onSuccess(data: List<ActivityVideoBean>) {}
        }
        model.activityVideoList(view.getType(), view.getCity(), view.getPage(), observer)
        addDisposable(observer)
    }
}
