/*
 * Searches users by the view's keyword, one page at a time, through HomeSearchModel, and follows
 * or unfollows a result through UShowModel. Follow and unfollow are separate methods, each with
 * its own observer, and each hands the row position back to its own success callback. This
 * presenter keeps no follow state.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.mvp.contract.SearchUserContract
import com.lk.xuu.ui.mvp.model.impl.HomeSearchModel
import com.lk.xuu.ui.mvp.model.impl.UShowModel

/**
 * Presenter of the user search results (SearchUserFragment), with follow and unfollow.
 */
class SearchUserPresenter : BasePresenter<SearchUserContract.ISearchUserView>(), SearchUserContract.ISearchUserPresenter {

    /**
     * Only the search goes through this model; both follow calls use uShowModel.
     */
    private val homeSearchModel = HomeSearchModel()
    private val uShowModel = UShowModel()

    override fun searchUser() {
        val observer = object : RxPageListObserver<UserBean>(this) {
            override fun onSuccess(data: List<UserBean>) {}
        }
        homeSearchModel.searchUser(view.getKeyword(), view.getPage(), observer)
        addDisposable(observer)
    }

    /**
     * position is not sent; it goes back to the view so the row can be updated.
     */
    override fun doAttention(attentionId: String, position: Int) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.doAttentionSuccess(position)
            }
        }
        uShowModel.attention(attentionId, observer)
        addDisposable(observer)
    }

    /**
     * This mirrors doAttention: only a success calls back to the view, so the row changes only
     * after the server agrees.
     */
    override fun cancelAttention(attentionId: String, position: Int) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.cancelAttentionSuccess(position)
            }
        }
        uShowModel.cancelAttention(attentionId, observer)
        addDisposable(observer)
    }
}
