/*
 * Loads the like list by calling DiscoverModel.articleCommentList with the view's article id and
 * page. This is the same request and DiscoverCommentBean item type that DiscoverCommentPresenter
 * uses.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.DiscoverCommentBean
import com.lk.xuu.ui.mvp.contract.DiscoverLikeContract
import com.lk.xuu.ui.mvp.model.impl.DiscoverModel

class DiscoverLikePresenter : BasePresenter<DiscoverLikeContract.IDiscoverLikeView>(), DiscoverLikeContract.IDiscoverLikePresenter {

    private val discoverModel = DiscoverModel()

    override fun loadLikeList() {
        val observer = object : RxPageListObserver<DiscoverCommentBean>(this) {
            override fun onSuccess(data: List<DiscoverCommentBean>) {

            }
        }
        // The page is read from the view at call time, so advancing it in the view is what moves
        // this request on.
        discoverModel.articleCommentList(view.getArticleId(), view.getPage(), observer)
        addDisposable(observer)
    }

}
