/*
 * Declares the competition requests: banner, contest list and detail, contest videos, picks,
 * rankings, period info and video comments. Results are pushed to the observer argument rather
 * than returned.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.CompetitionPlayCommentBean
import com.lk.xuu.bean.CompetitionUserRankBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.PeriodicalBean
import com.lk.xuu.bean.UserRankWithVideoBean
import io.reactivex.observers.DisposableObserver

interface ICompetitionModel{
    fun loadBanner(rxObserver: RxObserver<List<BannerBean>>)

    fun competitionList(content:String,page:Int,rxPageListObserver: RxPageListObserver<CompetitionBean>)

    fun competitionDetail(contestId:String,rxObserver: RxObserver<CompetitionBean>)

    /**
     * Unlike most paged calls here, the caller supplies pageSize explicitly as well as page.
     */
    fun competitionVideoList(contestId:String,periodsId:String,type:String,cityId:String,keyword:String,defaultVideo:String,page:Int,pageSize:Int,rxPageListObserver: RxPageListObserver<HomeVideoBean>)

    fun competitionPick(videoId:String,pickNum:Int,rxObserver: RxObserver<String>)

    fun myPickWithVideo(page:Int,rxPageListObserver:RxPageListObserver<UserRankWithVideoBean>)

    /**
     * Unlike myPickWithVideo, this takes no page argument, so the whole list arrives at once as
     * CompetitionUserRankBean items.
     */
    fun  myPickWithoutVideo(rxObserver: RxObserver<List<CompetitionUserRankBean>>)

    fun userRanking(contestId:String,periodsId:String,type:String,page: Int,rxPageListObserver: RxPageListObserver<CompetitionUserRankBean>)

    fun periodsInfo(periodsId:String,rxObserver: RxObserver<PeriodicalBean>)

    /**
     * Comments use a plain RxJava DisposableObserver instead of RxObserver. The `in` projection
     * lets an observer of any supertype of the list, such as List<Any>, be passed.
     */
    fun videoCommentList(videoId: String, page: Int, rxObserver: DisposableObserver<in List<CompetitionPlayCommentBean>>)

    fun videoCommentAdd(videoId: String, content: String, rxObserver: DisposableObserver<CompetitionPlayCommentBean>)
}
