/*
 * Pairs a DiscoverCommentBean list view, which exposes an article id string, with a presenter that
 * has a parameterless loadComments.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.DiscoverCommentBean

interface DiscoverCommentContract {
    interface IDiscoverCommentView : IListDataView<DiscoverCommentBean> {
        fun getArticleId(): String
    }

    interface IDiscoverCommentPresenter {
        fun loadComments()
    }
}
