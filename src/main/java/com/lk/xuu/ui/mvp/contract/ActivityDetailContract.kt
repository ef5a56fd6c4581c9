/*
 * Pairs a detail view, which exposes an activity id string and accepts an ActivityBean, with a
 * presenter that loads the detail and signs up.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.ActivityBean

interface ActivityDetailContract {
    interface IActivityDetailView : IView {
        fun getActivityId(): String
        fun setupDetail(activityBean: ActivityBean)
        fun signSuccess()
    }

    interface IActivityDetailPresenter {
        fun loadActivityDetail()
        /**
         * All five sign-up values, including pic and sex, are passed as plain strings.
         */
        fun doSign(name: String, address: String, phone: String, pic: String, sex: String)
    }
}
