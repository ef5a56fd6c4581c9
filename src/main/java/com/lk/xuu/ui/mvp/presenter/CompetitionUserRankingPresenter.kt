/*
 * Backs a competition user-ranking screen in four independent requests: pages of ranked users,
 * attention and cancelAttention for a user, and a video's detail for sharing. Ranking goes through
 * a CompetitionModel and the attention calls go through a UShowModel. The video detail calls the
 * REST API directly with the current user's id. The attention callbacks hand the list position
 * back to the view unchanged. Each request registers its observer with addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.CompetitionUserRankBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.CompetitionUserRankingContract
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel
import com.lk.xuu.ui.mvp.model.impl.UShowModel

class CompetitionUserRankingPresenter : BasePresenter<CompetitionUserRankingContract.ICompetitionUserRankingView>(), CompetitionUserRankingContract.ICompetitionUserRankingPresenter {

    private val model = CompetitionModel()
    private val uShowModel = UShowModel()

    override fun loadRanking() {
        val observer = object : RxPageListObserver<CompetitionUserRankBean>(this) {
            override fun onSuccess(data: List<CompetitionUserRankBean>) {

            }
        }
        // Competition id, period id, rank type and page are all read from the view when the call
        // is made, so a changed rank type or page takes effect on the next load.
        model.userRanking(view.getCompetition().id, view.getPeriodId(), view.getRankType(), view.getPage(), observer)
        addDisposable(observer)
    }

    /**
     * position is never sent with the request; it is only captured by the observer so
     * attentionSuccess receives the same value.
     */
    override fun attention(position: Int, userId: String) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.attentionSuccess(position)
            }
        }
        uShowModel.attention(userId, observer)
        addDisposable(observer)
    }

    override fun cancelAttention(position: Int, userId: String) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.cancelAttentionSuccess(position)
            }
        }
        uShowModel.cancelAttention(userId, observer)
        addDisposable(observer)
    }

    override fun getShareVideoDetail(videoId: String) {
        val observer = object : RxObserver<HomeVideoBean>(this) {
            override fun onSuccess(data: HomeVideoBean) {
                view.setupShareVideoDetail(data)
            }
        }
        // The user id is read from UserManager at call time, and the stream gets
        // RxSchedulers.io_main() here before subscribing.
        RestClient.getInstance().Api()
                .videoDetail(videoId, UserManager.getInstance().currentUser.id)
                .compose(RxSchedulers.io_main())
                .subscribe(observer)
        addDisposable(observer)
    }

}
