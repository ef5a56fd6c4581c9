/*
 * Backs a user's personal discover page: a paged list of that user's articles, liking and deleting
 * articles, and that user's browsed videos, signed-up activities and profile description. Requests
 * take their user from view.getUserId(), except the like, which sends UserManager's current user
 * id. Each public method creates a matching observer, passes it to DiscoverListModel or MineModel
 * and hands it to addDisposable. Success callbacks forward results to the view, carrying the list
 * position where one row must be updated.
 */
package com.lk.xuu.ui.mvp.presenter

import android.view.View
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.bean.MineBrowseVideo
import com.lk.xuu.bean.MineSignedActivityBean
import com.lk.xuu.bean.UserBean
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.MineDiscoverContract
import com.lk.xuu.ui.mvp.model.impl.DiscoverListModel
import com.lk.xuu.ui.mvp.model.impl.MineModel

class MineDiscoverPresenter : BasePresenter<MineDiscoverContract.IMineDiscoverView>(), MineDiscoverContract.IMineDiscoverPresenter {

    private val discoverModel = DiscoverListModel()
    private val mineModel = MineModel()

    override fun mineDiscoverList() {
        mineDiscoverListObserver().also {
            discoverModel.loadPerson(view.getUserId(), view.getPage(), it)
        }.addDisposable()
    }

    /**
     * A like goes out through addArticleComment with the article and author ids, empty strings in
     * two places, "Android", the current city name, the current user id and the literal "2"; the
     * observer later passes the same "2" back to likeArticleSuccess.
     */
    override fun likeArticle(discoverListBean: DiscoverListBean, position: Int, view: View) {
        likeArticleObserver(position, view).also {
            discoverModel.addArticleComment(
                discoverListBean.articleId, discoverListBean.userId, "",
                "Android", LocationManager.getCurrentCity().name, UserManager.getInstance().currentUser.id, "2", "", it)
        }.addDisposable()
    }

    override fun delArticle(articleId: String, position: Int) {
        delArticleObserver(position).also {
            discoverModel.articleDel(articleId, it)
        }.addDisposable()
    }

    /**
     * mineVideo and mineActivity take the page as an argument, whereas mineDiscoverList reads it
     * from the view.
     */
    override fun mineVideo(page: Int) {
        mineVideoObserver().also {
            mineModel.mineBrowseVideo(view.getUserId(), page, it)
        }.addDisposable()
    }

    override fun mineActivity(page: Int) {
        mineActivityObserver().also {
            mineModel.mineSignedActivity(view.getUserId(), page, it)
        }.addDisposable()
    }

    override fun mineDesc() {
        mineDescObserver().also {
            mineModel.mineInfo(view.getUserId(), it)
        }.addDisposable()
    }

    private fun mineDiscoverListObserver(): RxPageListObserver<DiscoverListBean> {
        return object : RxPageListObserver<DiscoverListBean>(this) {
            override fun onSuccess(data: List<DiscoverListBean>) { }
        }
    }

    private fun likeArticleObserver(position: Int, view: View): RxObserver<String> {
        return object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                this@MineDiscoverPresenter.view.likeArticleSuccess("2", position, view)

            }
        }
    }

    private fun delArticleObserver(position: Int): RxObserver<String> {
        return object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.delArticleSuccess(position)
            }
        }
    }

    /**
     * 我浏览的视频
     */
    private fun mineVideoObserver(): RxObserver<List<MineBrowseVideo>> {
        return object : RxObserver<List<MineBrowseVideo>>(this) {
            override fun onSuccess(data: List<MineBrowseVideo>) {
                view.setupMineVideo(data)
            }
        }
    }

    /**
     * 我报名的活动
     */
    private fun mineActivityObserver(): RxObserver<List<MineSignedActivityBean>> {
        return object : RxObserver<List<MineSignedActivityBean>>(this) {
            override fun onSuccess(data: List<MineSignedActivityBean>) {
                view.setupMineActivity(data)
            }
        }
    }

    /**
     * 我的简介
     */
    private fun mineDescObserver(): RxObserver<UserBean> {
        return object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                // A null synopsis becomes an empty string, so setupMineDesc always gets a non-null
                // value.
                view.setupMineDesc(data.synopsis ?: "")
            }
        }
    }
}
