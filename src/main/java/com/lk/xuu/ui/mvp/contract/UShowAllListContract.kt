/*
 * Drives a full video list that can be filtered by city and default video, with recommend and
 * contest flags read from the view. Like and follow calls take the tapped View and row position.
 * The matching success callbacks receive both back, so the right row can be updated.
 */
package com.lk.xuu.ui.mvp.contract

import android.view.View
import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface UShowAllListContract {



    interface IUShowAllListPresenter {

        fun loadAllVideo()

        fun like(view: View, videoId: String, position: Int)

        fun attention(view: View, userId: String, position: Int)

    }

    interface IUShowAllListView : IListDataView<HomeVideoBean> {

        fun getCityId(): String

        fun getDefaultVideo(): String

        fun isRecommend(): Boolean

        fun showContest(): Boolean

        fun likeSuccess(view: View, position: Int)

        fun attentionSuccess(view: View, position: Int)


    }

}
