/*
 * A UserBean list view with attention callbacks keyed by Int position, paired with a presenter
 * whose doAttention takes a user id, a position and an attention Boolean.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.UserBean

interface MineAttentionContract {
    interface IMineAttentionView : IListDataView<UserBean> {
        fun attentionSuccess(position: Int)
        fun cancelAttentionSuccess(position: Int)
    }

    interface IMineAttentionPresenter {
        fun loadData()
        fun doAttention(attentionUserId: String, position: Int, attention: Boolean)
    }
}
