/*
 * The view supplies a type string and receives ActivityVideoBean lists directly rather than
 * through IListDataView; the presenter has one parameterless loadData.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.ActivityVideoBean

interface ActivityTypeVideoContract {
    interface IActivityTypeVideoView : IView {
        fun getType(): String
        fun setupVideoList(data: List<ActivityVideoBean>)
    }

    interface IActivityTypeVideoPresenter {
        fun loadData()
    }
}
