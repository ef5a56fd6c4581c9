/*
 * Wraps the competition endpoints: banners, contest lists and details, contest videos, user
 * rankings, picks, video comments and period info. Each method issues one request through
 * doRxRequest, runs it through the shared io_main transformer and subscribes the supplied
 * observer. Most calls read the signed-in user's id from UserManager at call time.
 * competitionVideoList is the only method that chains a second request; it uses that request to
 * pin a chosen video to the top of the first page.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.CompetitionPlayCommentBean
import com.lk.xuu.bean.CompetitionUserRankBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.PeriodicalBean
import com.lk.xuu.bean.UserRankWithVideoBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.ICompetitionModel
import com.lk.xuu.util.XuuEncryptionUtils
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import java.net.URLEncoder

class CompetitionModel : BaseModel(),ICompetitionModel {


    override fun loadBanner(rxObserver: RxObserver<List<BannerBean>>) {
        doRxRequest().loadAdByType("22", 1, 100)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun competitionList(content: String, page: Int, rxPageListObserver: RxPageListObserver<CompetitionBean>) {
        // Only content and page vary here; the other filter arguments are fixed literals, and the
        // page size is Const.LIST_PAGE.
        doRxRequest().competitionList(content, "", "2", "", page, Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun competitionDetail(contestId: String, rxObserver: RxObserver<CompetitionBean>) {
        doRxRequest().competitionDetail(UserManager.getInstance().currentUser.id, contestId)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun competitionVideoList(contestId: String, periodsId: String, type: String, cityId: String, keyword: String,
                                      defaultVideo: String, page: Int, pageSize: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>) {
        // The API takes cityId before type, so the arguments are passed in a different order from
        // this method's parameters. The page size comes from the caller instead of
        // Const.LIST_PAGE.
        doRxRequest().competitionVideo(UserManager.getInstance().currentUser.id, contestId,
                periodsId, cityId, type, keyword, page, pageSize)
                .compose(RxSchedulers.io_main())
                .flatMap {
                    // On the first page, move the default video to the front of the list
                    if (defaultVideo.isNotEmpty() && page == 1) {
                        // The list is rewritten only when defaultVideo is non-empty and page is 1.
                        // Edits go to a copy, so the received list can still be walked by its
                        // original indices.
                        val list: MutableList<HomeVideoBean> = ArrayList(it)
                        it.forEachIndexed { index, homeVideoBean ->
                            if (homeVideoBean.id == defaultVideo)
                                list.removeAt(index)
                        }
                        // The default video's full detail is fetched separately and inserted at
                        // index 0, so it shows first even if it was absent from the page. For
                        // example, page 1 [a, v9, b] with defaultVideo v9 becomes [v9, a, b]. If
                        // this second request errors, the error ends the whole page stream.
                        return@flatMap doRxRequest().videoDetail(defaultVideo, UserManager.getInstance().currentUser.id)
                                .compose(RxSchedulers.io_main())
                                .flatMap {
                                    detail ->
                                    list.add(0, detail)
                                    Observable.just(list)
                                }
                    } else {
                        // For a later page or an empty defaultVideo, the list is emitted exactly
                        // as received.
                        return@flatMap Observable.just(it)
                    }
                }
                .subscribe(rxPageListObserver)
    }

    /**
     * 排行榜
     */
    override fun userRanking(contestId: String, periodsId: String, type: String, page: Int, rxPageListObserver: RxPageListObserver<CompetitionUserRankBean>) {
        doRxRequest().competitionUserRank(contestId, periodsId, UserManager.getInstance().currentUser.id, type, page, -1)
                .compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun myPickWithoutVideo(rxObserver: RxObserver<List<CompetitionUserRankBean>>) {
        doRxRequest().myPickUserWithoutVideo(UserManager.getInstance().currentUser.id, 1, 3)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    /**
     * 获取我 pick 的用户
     */
    override fun myPickWithVideo(page: Int, rxPageListObserver: RxPageListObserver<UserRankWithVideoBean>) {
        doRxRequest().myPickUserWithVideo(UserManager.getInstance().currentUser.id, page, Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun videoCommentList(videoId: String, page: Int, rxObserver: DisposableObserver<in List<CompetitionPlayCommentBean>>) {
        // This method takes a plain DisposableObserver that accepts any supertype of the list, not
        // an RxObserver, so all result and error handling is left to the caller.
        doRxRequest().videoCommentList(UserManager.getInstance().currentUser.id, videoId, page, Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun videoCommentAdd(videoId: String, content: String, rxObserver: DisposableObserver<CompetitionPlayCommentBean>) {
        // The comment text is URL-encoded with the platform default charset before it is passed
        // on; for example, spaces become "+".
        doRxRequest().uShowComment(UserManager.getInstance().currentUser.id, videoId, URLEncoder.encode(content))
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun competitionPick(videoId: String, pickNum: Int, rxObserver: RxObserver<String>) {
        // A null phone becomes an empty string, so phoneEncryption always receives a non-null
        // value.
        val phone = UserManager.getInstance().currentUser.phone ?: ""

        doRxRequest().competitionPick(
                UserManager.getInstance().currentUser.id,
                videoId, pickNum,
                XuuEncryptionUtils.phoneEncryption(phone))
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun periodsInfo(periodsId: String, rxObserver: RxObserver<PeriodicalBean>) {
        doRxRequest().competitionPeriodInfo(periodsId)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }
}
