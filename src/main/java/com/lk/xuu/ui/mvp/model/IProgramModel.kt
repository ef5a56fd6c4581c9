/*
 * Declares the program requests: program types, recommendation lists, per-type video groups,
 * detail pages, search, comments and history records. Most group calls answer with one List
 * through RxObserver. Search, comments, programRecommendMore and programTypeXiangGuan instead page
 * through RxPageListObserver.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.ProgramDetailBean
import com.lk.xuu.bean.ProgramFullInfo
import com.lk.xuu.bean.ProgramTypeBean
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.bean.ProgramVideoDetailBean
import com.lk.xuu.bean.VideoCommentBean

interface IProgramModel{
    /**
     * loadAllProgramType has no page, whereas loadProgramType takes one but still delivers a plain
     * List.
     */
    fun loadAllProgramType(keyword:String,rxObserver: RxObserver<List<ProgramTypeBean>>)

    fun loadProgramType(keyword: String,page:Int,rxObserver: RxObserver<List<ProgramTypeBean>>)

    fun programRecommendAll(type: String,rxObserver: RxObserver<List<ProgramVideoBean>>)

    fun programTypeHuaXu(programTypeId: String,rxObserver: RxObserver<List<ProgramVideoBean>>)

    /**
     * programRecommendHot takes a page yet answers with a List via RxObserver, in contrast to
     * programRecommendMore, which uses RxPageListObserver.
     */
    fun programRecommendHot(page: Int,rxObserver: RxObserver<List<ProgramVideoBean>>)

    fun programTypeJuTou(programTypeId: String,rxObserver: RxObserver<List<ProgramVideoBean>>)

    fun programRecommendMore(page: Int,rxPageListObserver: RxPageListObserver<ProgramVideoBean>)

    fun programRecommendUnique(rxObserver: RxObserver<List<ProgramVideoBean>>)

    fun programTypeAll(programTypeId: String,type:String,rxObserver: RxObserver<List<ProgramVideoBean>>)

    fun programTypeXiangGuan(programTypeId: String,page: Int,rxPageListObserver: RxPageListObserver<ProgramVideoBean>)

    fun programDetail(programTypeId:String,rxObserver: RxObserver<ProgramDetailBean>)

    fun programVideoDetail(videoId:String,rxObserver: RxObserver<ProgramVideoDetailBean>)

    fun searchProgram(keyword:String,page: Int,rxPageListObserver: RxPageListObserver<ProgramFullInfo>)

    fun programComment(videoId:String,page: Int,rxPageListObserver: RxPageListObserver<VideoCommentBean>)

    /**
     * Records history for an object id of a given type plus content, and only a String comes back.
     */
    fun programAddHistory(objId:String,type:String,content:String,rxObserver: RxObserver<String>)
}
