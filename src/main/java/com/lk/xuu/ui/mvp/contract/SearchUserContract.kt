/*
 * Searches users by the view's keyword and lets each result row be followed or unfollowed. Follow
 * and unfollow are separate presenter calls, each taking the target id and row position. Each has
 * its own position-keyed success callback.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.UserBean

interface SearchUserContract {

    interface ISearchUserPresenter {

        fun searchUser()

        fun doAttention(attentionId: String, position: Int)

        fun cancelAttention(attentionId: String, position: Int)

    }

    interface ISearchUserView : IListDataView<UserBean> {

        fun getKeyword(): String

        fun doAttentionSuccess(position: Int)

        fun cancelAttentionSuccess(position: Int)


    }

}
