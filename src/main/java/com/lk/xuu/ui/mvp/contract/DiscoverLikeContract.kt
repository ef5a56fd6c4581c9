/*
 * The list view exposes an article id and holds DiscoverCommentBean items, the same bean type
 * DiscoverCommentContract uses; its presenter has loadLikeList.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.DiscoverCommentBean

interface DiscoverLikeContract {
    interface IDiscoverLikeView : IListDataView<DiscoverCommentBean> {
        fun getArticleId(): String
    }

    interface IDiscoverLikePresenter {
        fun loadLikeList()
    }
}
