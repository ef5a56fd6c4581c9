package com.lk.xuu.ui.mvp.presenter

import android.view.View
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.ui.mvp.contract.UShowAllListContract
import com.lk.xuu.ui.mvp.model.impl.UShowModel

/**
 * Presenter of the vertical UShow feed (UShowAllListFragment): the list, likes and follows.
 */
class UShowAllListPresenter : BasePresenter<UShowAllListContract.IUShowAllListView>(), UShowAllListContract.IUShowAllListPresenter {

    private val uShowModel = UShowModel()

    /**
     * The view's flags pick the list: recommended ("1") or latest ("2") videos, with ("1") or
     * without ("0") competition entries, in the view's city when it has one (as the city tab
     * asks: "2", "0", city). The video the feed was opened on comes first on page 1.
     */
    override fun loadAllVideo() {
        val observer = object : RxPageListObserver<HomeVideoBean>(this) {
            override fun onSuccess(data: List<HomeVideoBean>) {}
        }
        uShowModel.uShowListV2Default(if (view.isRecommend()) "1" else "2", if (view.showContest()) "1" else "0",
                view.getCityId(), "", view.getPage(), view.getDefaultVideo(), observer)
        addDisposable(observer)
    }

    override fun like(view: View, videoId: String, position: Int) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                // The parameter view is the tapped View; the MVP view needs the qualified this.
                this@UShowAllListPresenter.view.likeSuccess(view, position)
            }
        }
        uShowModel.doLike(videoId, observer)
        addDisposable(observer)
    }

    override fun attention(view: View, userId: String, position: Int) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                this@UShowAllListPresenter.view.attentionSuccess(view, position)
            }
        }
        uShowModel.attention(userId, observer)
        addDisposable(observer)
    }
}
