/*
 * Presenter for a city-filtered list screen. It reads the city and page from the attached view,
 * asks UShowModel for that page of UShowBean items, and sends a like request for one video. Each
 * call registers its observer through addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import android.view.View

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UShowBean
import com.lk.xuu.ui.mvp.contract.UShowCityActivityContract
import com.lk.xuu.ui.mvp.model.impl.UShowModel

class UShowCityActivityPresenter : BasePresenter<UShowCityActivityContract.IUShowCityActivityView>(),
    UShowCityActivityContract.IUShowCityActivityPresenter {
    private val uShowModel = UShowModel()

    override fun loadCityList() {
        val disposable = object : RxPageListObserver<UShowBean>(this) {
            override fun onSuccess(data: List<UShowBean>) {
            }
        }
        uShowModel.cityList(view.getCity(), view.getPage(), disposable)
        addDisposable(disposable)
    }


    override fun like(view: View, videoId: String, position: Int) {
        val disposable = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                // The qualified this@ reaches the presenter's view because the View parameter
                // named view shadows it. The clicked View and its position are passed back so the
                // screen can find the row.
                this@UShowCityActivityPresenter.view.likeSuccess(view, position)
            }
        }
        uShowModel.doLike(videoId, disposable)
        addDisposable(disposable)
    }


}
