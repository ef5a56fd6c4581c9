/*
 * Loads pages of an article's comments through a DiscoverModel and registers the observer with
 * addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.DiscoverCommentBean
import com.lk.xuu.ui.mvp.contract.DiscoverCommentContract
import com.lk.xuu.ui.mvp.model.impl.DiscoverModel

class DiscoverCommentPresenter : BasePresenter<DiscoverCommentContract.IDiscoverCommentView>(), DiscoverCommentContract.IDiscoverCommentPresenter {

    private val mDiscoverModel = DiscoverModel()

    override fun loadComments() {
        val observer = object : RxPageListObserver<DiscoverCommentBean>(this) {
            override fun onSuccess(data: List<DiscoverCommentBean>) {

            }
        }
        // Article id and page are read from the view each time; this presenter keeps no paging
        // state, so repeating a page repeats the request.
        mDiscoverModel.articleCommentList(view.getArticleId(), view.getPage(), observer)
        addDisposable(observer)
    }

}
