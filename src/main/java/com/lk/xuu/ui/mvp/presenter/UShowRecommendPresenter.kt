/*
 * Presenter for the recommend list. loadRecommend fetches the current page through
 * UShowModel.loadData, the same call UShowPresenter makes, and like sends a like for one video.
 * Both register their observers through addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import android.view.View

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UShowBean
import com.lk.xuu.ui.mvp.contract.UShowRecommendContract
import com.lk.xuu.ui.mvp.model.impl.UShowModel

class UShowRecommendPresenter : BasePresenter<UShowRecommendContract.IUShowRecommendView>(),
    UShowRecommendContract.IUShowRecommendPresenter {
    private val uShowModel = UShowModel()

    override fun loadRecommend() {
        val disposable = object : RxPageListObserver<UShowBean>(this) {
            override fun onSuccess(data: List<UShowBean>) {
            }
        }
        uShowModel.loadData(view.getPage(), disposable)
        addDisposable(disposable)
    }

    override fun like(view: View, videoId: String, position: Int) {
        val disposable = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                // this@ is needed because the View parameter shadows the presenter's view. The
                // clicked View and the adapter position are echoed back so the screen can locate
                // the liked row.
                this@UShowRecommendPresenter.view.likeSuccess(view, position)
            }
        }
        uShowModel.doLike(videoId, disposable)
        addDisposable(disposable)
    }
}
