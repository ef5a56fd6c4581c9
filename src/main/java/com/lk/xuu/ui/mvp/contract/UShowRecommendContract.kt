/*
 * Loads recommended videos and lets one be liked. like takes the tapped View, video id and
 * position, and likeSuccess receives the View and position.
 */
package com.lk.xuu.ui.mvp.contract

import android.view.View
import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface UShowRecommendContract {



    interface IUShowRecommendPresenter {

        fun loadRecommend()

        fun like(view: View, videoId: String, position: Int)
    }

    interface IUShowRecommendView : IListDataView<HomeVideoBean> {

        fun likeSuccess(view: View, position: Int)

    }

}
