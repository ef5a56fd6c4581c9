/*
 * Loads short-video feeds and acts on them. The feeds are recommended, newest, by city, filtered
 * by type, contest and keyword, and by user; the actions are like, follow, unfollow, follow check
 * and record. Every method issues one request from doRxRequest, applies io_main and subscribes the
 * caller's observer, which handles results and errors. Most calls read the current user's id from
 * UserManager, so they rely on a current user being available. Only uShowListV2Default chains a
 * second request, which places a chosen video first.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers.io_main
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IUShowModel

import io.reactivex.Observable

class UShowModel : BaseModel(), IUShowModel {
    override fun loadData(page: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>) {
        // The recommended feed sends no user id. Its first three arguments are fixed literals, and
        // the page size is always Const.LIST_PAGE.
        doRxRequest()
                .getRecomendList("", "0", "0", page, Const.LIST_PAGE)
                .compose(io_main())
                .subscribe(rxPageListObserver)
    }

    override fun newList(page: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>) {
        doRxRequest()
                .uShowNewList(UserManager.getInstance().currentUser.id, page, Const.LIST_PAGE)
                .compose(io_main())
                .subscribe(rxPageListObserver)
    }

    override fun cityList(cityId: String, page: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>) {
        // The city feed reuses videoList with fixed type and contest literals and an empty
        // keyword; only cityId and page vary.
        doRxRequest()
                .videoList("2", "0", UserManager.getInstance().currentUser.id, cityId, "", page, Const.LIST_PAGE)
                .compose(io_main())
                .subscribe(rxPageListObserver)
    }

    /**
     * Uses the same endpoint as cityList, but with caller-supplied type, contest and keyword and
     * an empty city id.
     */
    override fun uShowListV2(type: String, contest: String, keyword: String, page: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>) {
        doRxRequest()
                .videoList(type, contest, UserManager.getInstance().currentUser.id, "", keyword, page, Const.LIST_PAGE)
                .compose(io_main())
                .subscribe(rxPageListObserver)
    }

    override fun uShowListV2Default(type: String, contest: String, cityId: String, keyword: String, page: Int, defaultVideo: String, rxPageListObserver: RxPageListObserver<HomeVideoBean>) {
        doRxRequest()
                .videoList(type, contest, UserManager.getInstance().currentUser.id, cityId, keyword, page, Const.LIST_PAGE)
                .compose(io_main())
                .flatMap {
                    // On the first page, move the default video to the top of the list
                    if (defaultVideo.isNotEmpty() && page == 1) {
                        // Copies the emitted list so entries can be removed from the copy while
                        // the original is iterated. The counter i tracks the position in the
                        // original list.
                        val list: MutableList<HomeVideoBean> = ArrayList(it)
                        var i = 0
                        for (bean in it) {
                            if (bean.id == defaultVideo) {
                                // Drops the server's copy of the default video so it does not
                                // appear twice once the fresh detail is prepended.
                                list.removeAt(i)
                            }
                            i++
                        }
                        // A second request fetches the default video's detail. For example, page 1
                        // returning [a, b, c] with defaultVideo b becomes [a, c] here and [b, a,
                        // c] once the detail arrives. The detail is prepended even when the video
                        // was not in the page.
                        doRxRequest()
                                .videoDetail(defaultVideo, UserManager.getInstance().currentUser.id)
                                .compose(io_main())
                                .flatMap { detail ->
                                    list.add(0, detail)
                                    return@flatMap Observable.just(list)
                                }

                    } else {
                        // For a page other than 1, or an empty defaultVideo, the server list is
                        // re-emitted unchanged.
                        Observable.just(it)
                    }
                }
                .subscribe(rxPageListObserver)
    }

    override fun doLike(videoId: String, rxObserver: RxObserver<String>) {
        // The current user's id goes first here, before the video id.
        doRxRequest().uShowLike(UserManager.getInstance().currentUser.id, videoId)
                .compose(io_main())
                .subscribe(rxObserver)
    }

    override fun attention(attentionId: String, rxObserver: RxObserver<String>) {
        // The attention calls pass the target id first and the current user's id second.
        doRxRequest().uShowAttention(attentionId, UserManager.getInstance().currentUser.id)
                .compose(io_main())
                .subscribe(rxObserver)
    }

    override fun cancelAttention(attentionId: String, rxObserver: RxObserver<String>) {
        doRxRequest().uShowCancelAttention(attentionId, UserManager.getInstance().currentUser.id)
                .compose(io_main())
                .subscribe(rxObserver)
    }

    override fun isAttention(attentionId: String, rxObserver: RxObserver<Int>) {
        // The result is typed as Int, so the observer receives a number rather than a String.
        doRxRequest().uShowIsAttention(attentionId, UserManager.getInstance().currentUser.id)
                .compose(io_main())
                .subscribe(rxObserver)
    }

    /**
     * The queried user is the userId argument, not the current user. This overload delivers paging
     * through RxPageListObserver; the next one sends the same request to a plain list RxObserver.
     */
    override fun uShowListByUser(userId: String, type: String, page: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>) {
        doRxRequest().mineVideo(userId, type, page, Const.LIST_PAGE)
                .compose(io_main())
                .subscribe(rxPageListObserver)
    }

    override fun uShowListByUser(userId: String, type: String, page: Int, rxObserver: RxObserver<List<HomeVideoBean>>) {
        doRxRequest().mineVideo(userId, type, page, Const.LIST_PAGE)
                .compose(io_main())
                .subscribe(rxObserver)
    }


    /**
     * Sends the current user's id, the video id and the caller's type to videoRecord, and reports
     * a String result.
     */
    override fun uShowAddRecord(videoId: String, type: String, rxObserver: RxObserver<String>) {
        doRxRequest().videoRecord(UserManager.getInstance().currentUser.id, videoId, type)
                .compose(io_main())
                .subscribe(rxObserver)
    }
}
