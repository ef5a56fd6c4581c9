package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.ActivityBean
import com.lk.xuu.ui.mvp.contract.ActivityDetailContract
import com.lk.xuu.ui.mvp.model.impl.ActivityModel

/**
 * Presenter of ActivityDetailActivity: loads one activity and signs the user up for it.
 */
class ActivityDetailPresenter : BasePresenter<ActivityDetailContract.IActivityDetailView>(), ActivityDetailContract.IActivityDetailPresenter {

    private val model = ActivityModel()

    override fun loadActivityDetail() {
        val observer = object : RxObserver<ActivityBean>(this) {
            override fun onSuccess(data: ActivityBean) {
                view.setupDetail(data)
            }
        }
        model.activityDetail(view.getActivityId(), observer)
        addDisposable(observer)
    }

    /**
     * The sign-up form gives only these five values; the request's other fields (owner,
     * recommender, school, height, weight, age, intro) go out empty.
     */
    override fun doSign(name: String, address: String, phone: String, pic: String, sex: String) {
        val observer = object : RxObserver<ActivityBean>(this) {
            override fun onSuccess(data: ActivityBean) {
                view.signSuccess()
            }
        }
        model.activitySign(view.getActivityId(), name, address, phone, "", "", "", "", "", "", "", pic, sex, observer)
        addDisposable(observer)
    }
}
