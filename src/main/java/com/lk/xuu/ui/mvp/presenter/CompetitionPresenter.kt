/*
 * Loads the competition home screen: a paged competition list, the banner list and the current
 * user's own picks. The list and banner requests go through a CompetitionModel. The picks request
 * calls the REST API directly and applies RxSchedulers.io_main() itself. Every method registers
 * its observer with addDisposable after the request has started, and none of them depends on
 * another having run.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.UserRankWithVideoBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.CompetitionContract
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel

class CompetitionPresenter : BasePresenter<CompetitionContract.ICompetitionView>(), CompetitionContract.ICompetitionPresenter {

    private val competitionModel = CompetitionModel()

    override fun loadCompetition() {
        val observer = object : RxPageListObserver<CompetitionBean>(this) {
            override fun onSuccess(data: List<CompetitionBean>) {

            }
        }
        // The first argument is an empty string; the page comes from the view on each call.
        competitionModel.competitionList("", view.getPage(), observer)
        addDisposable(observer)
    }

    override fun loadBanner() {
        val observer = object : RxObserver<List<BannerBean>>(this) {
            override fun onSuccess(data: List<BannerBean>) {
                view.setupBanner(data)
            }
        }
        competitionModel.loadBanner(observer)
        addDisposable(observer)
    }

    override fun minePick() {
        val observer = object : RxObserver<List<UserRankWithVideoBean>>(this) {
            override fun onSuccess(data: List<UserRankWithVideoBean>) {
                view.setupMinePick(data)
            }
        }
        // The current user's id is read from UserManager when the request is built, and the stream
        // gets RxSchedulers.io_main() here before subscribing.
        RestClient.getInstance().Api()
                .myPickUserWithVideo(UserManager.getInstance().currentUser.id, 1, 3)
                .compose(RxSchedulers.io_main())
                .subscribe(observer)
        addDisposable(observer)
    }

}
