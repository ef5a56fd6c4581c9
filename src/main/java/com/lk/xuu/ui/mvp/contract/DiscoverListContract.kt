/*
 * A DiscoverListBean list view with a keyword getter and like and delete callbacks, paired with a
 * presenter that has three parameterless loaders plus like and delete actions.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.DiscoverListBean

interface DiscoverListContract {
    interface IDiscoverListView : IListDataView<DiscoverListBean> {
        fun getKeyword(): String
        fun likeArticleSuccess(type: String, position: Int)
        fun delArticleSuccess(position: Int)
    }

    interface IDiscoverListPresenter {
        fun loadAll()
        fun loadFollow()
        fun loadHot()

        /**
         * Both actions take an Int position of the same type as the position parameter of the
         * view's likeArticleSuccess and delArticleSuccess.
         */
        fun likeArticle(discoverListBean: DiscoverListBean, position: Int)

        fun delArticle(articleId: String, position: Int)
    }
}
