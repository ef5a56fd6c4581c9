/*
 * Feeds the recommendation screen from three requests: banners from the ad API, a unique
 * recommendation list, and a paged "more" list. loadHot calls RestClient directly and applies
 * RxSchedulers.io_main itself, while the other two hand the whole request to ProgramModel. Each
 * observer goes to addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.ProgramRecommendContract
import com.lk.xuu.ui.mvp.model.impl.ProgramModel

class ProgramRecommendPresenter :
    BasePresenter<ProgramRecommendContract.IProgramRecommendView>(),
    ProgramRecommendContract.IProgramRecommendPresenter {

    private val programModel = ProgramModel()

    override fun loadHot() {
        val observer=object : RxObserver<List<BannerBean>>(this) {
            override fun onSuccess(data: List<BannerBean>) {
                view.setupHot(data)
            }
        }
        // All arguments are constants, so every call repeats the same query.
        RestClient.getInstance().Api().loadAdByType("21", 1, 100)
            .compose(RxSchedulers.io_main())
            .subscribe(observer)
        addDisposable(observer)
    }

    override fun loadUnique() {
        val observer=object : RxObserver<List<ProgramVideoBean>>(this) {
            override fun onSuccess(data: List<ProgramVideoBean>) {
                view.setupUnique(data)
            }
        }
        programModel.programRecommendUnique(observer)
        addDisposable(observer)
    }

    override fun loadMore() {
        val observer=object : RxPageListObserver<ProgramVideoBean>(this) {
            override fun onSuccess(data: List<ProgramVideoBean>) {

            }
        }
        // The page comes from view.getPage(), and RxPageListObserver is used here in place of
        // RxObserver, as in loadComment.
        programModel.programRecommendMore(view.getPage(),observer)
        addDisposable(observer)
    }
}
