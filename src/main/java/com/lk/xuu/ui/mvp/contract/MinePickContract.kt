/*
 * Lists ranked users with their videos, and each user can be followed or unfollowed. doAttention
 * takes the user id, the row position and a Boolean. The view has separate position-keyed
 * callbacks for following and unfollowing.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.UserRankWithVideoBean

interface MinePickContract {


    interface IMinePickPresenter {

        fun loadPickList()

        fun doAttention(attentionUserId: String, position: Int, attention: Boolean)

    }

    interface IMinePickView : IListDataView<UserRankWithVideoBean> {

        fun attentionSuccess(position: Int)

        fun cancelAttentionSuccess(position: Int)

    }

}
