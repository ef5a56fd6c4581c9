/*
 * Drives a discover feed screen. Each call reads its inputs from the view, makes one request
 * through the shared DiscoverListModel and registers the observer with addDisposable. The three
 * list loaders differ only in which model call they make, and their onSuccess bodies are empty, so
 * the presenter adds no handling of the list itself. Like and delete pass the position they were
 * given back to the view, so the view can update that row.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.DiscoverListContract
import com.lk.xuu.ui.mvp.model.impl.DiscoverListModel

class DiscoverListPresenter : BasePresenter<DiscoverListContract.IDiscoverListView>(),
        DiscoverListContract.IDiscoverListPresenter {
    private val discoverListModel = DiscoverListModel()
    /**
     * Keyword and page are read from the view at call time, so the view must set them before
     * calling any of the three loaders.
     */
    override fun loadAll() {
        val observer = object : RxPageListObserver<DiscoverListBean>(this) {
            override fun onSuccess(data: List<DiscoverListBean>) {}
        }
        discoverListModel.loadAll(view.getKeyword(), view.getPage(), observer)
        addDisposable(observer)
    }

    override fun loadFollow() {
        val observer = object : RxPageListObserver<DiscoverListBean>(this) {
            override fun onSuccess(data: List<DiscoverListBean>) {}
        }
        discoverListModel.loadFollowV2(view.getKeyword(), view.getPage(), observer)
        addDisposable(observer)
    }

    override fun loadHot() {
        val observer = object : RxPageListObserver<DiscoverListBean>(this) {
            override fun onSuccess(data: List<DiscoverListBean>) {}
        }
        discoverListModel.loadHotV2(view.getKeyword(), view.getPage(), observer)
        addDisposable(observer)
    }

    /**
     * Sends the like through addArticleComment with empty content, the platform name, the current
     * city and the current user id. The literal "2" sent as the type is the same one passed to
     * likeArticleSuccess, so change both together.
     */
    override fun likeArticle(discoverListBean: DiscoverListBean, position: Int) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.likeArticleSuccess("2", position)
            }
        }
        discoverListModel.addArticleComment(discoverListBean.articleId,
                discoverListBean.userId,
                "",
                "Android",
                LocationManager.getCurrentCity().name,
                UserManager.getInstance().currentUser.id,
                "2",
                "",
                observer)
        addDisposable(observer)
    }

    override fun delArticle(articleId: String, position: Int) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.delArticleSuccess(position)
            }
        }
        discoverListModel.articleDel(articleId, observer)
        addDisposable(observer)
    }
}
