/*
 * Loads the page of picked users, with their videos, that the view asks for, and follows or
 * unfollows one row's user. Each request uses its own observer registered with addDisposable, and
 * follow results go back to the view by row position.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UserRankWithVideoBean
import com.lk.xuu.ui.mvp.contract.MinePickContract
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel
import com.lk.xuu.ui.mvp.model.impl.UShowModel

/**
 * Presenter of MinePickActivity: the users I picked (voted for), with follow and unfollow.
 */
class MinePickPresenter : BasePresenter<MinePickContract.IMinePickView>(), MinePickContract.IMinePickPresenter {

    /**
     * Source of the pick list only; both follow calls go through uShowModel.
     */
    private val competitionModel = CompetitionModel()
    private val uShowModel = UShowModel()

    override fun loadPickList() {
        val observer = object : RxPageListObserver<UserRankWithVideoBean>(this) {
            override fun onSuccess(data: List<UserRankWithVideoBean>) {}
        }
        // The page number is read from the view on each call; this presenter keeps no paging
        // state.
        competitionModel.myPickWithVideo(view.getPage(), observer)
        addDisposable(observer)
    }

    /**
     * attention is the row's current state: false follows, true unfollows, and the matching success
     * callback gets the position back.
     */
    override fun doAttention(attentionUserId: String, position: Int, attention: Boolean) {
        // One observer serves both requests, and its onSuccess tests the same attention flag as
        // the branch below, so the callback matches the request that was sent.
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                if (attention) {
                    view.cancelAttentionSuccess(position)
                } else {
                    view.attentionSuccess(position)
                }
            }
        }
        // For example, a row shown as followed (attention true) sends cancelAttention and reports
        // cancelAttentionSuccess(position); false sends attention and reports
        // attentionSuccess(position).
        if (attention) {
            uShowModel.cancelAttention(attentionUserId, observer)
        } else {
            uShowModel.attention(attentionUserId, observer)
        }
        addDisposable(observer)
    }
}
