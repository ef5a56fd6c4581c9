/*
 * Loads program types, program search results, recommended and per-type video lists, comments and
 * detail screens, and records history. Each method makes one request from doRxRequest(), composed
 * with RxSchedulers.io_main() and subscribed by the caller's observer. Eight methods share two
 * requests, programRecommend and programTypeVideo, and differ only in the type string, page and
 * size they pass. Paged methods forward page with Const.LIST_PAGE. The others pin page to 1 with a
 * fixed size of 4, 6 or -1. Methods that need the user read its id from UserManager at call time.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.ProgramDetailBean
import com.lk.xuu.bean.ProgramFullInfo
import com.lk.xuu.bean.ProgramTypeBean
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.bean.ProgramVideoDetailBean
import com.lk.xuu.bean.VideoCommentBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IProgramModel

import java.net.URLEncoder

class ProgramModel : BaseModel(), IProgramModel
{
    override fun loadProgramType(keyword: String, page: Int, rxObserver: RxObserver<List<ProgramTypeBean>>)
    {
        // page comes from the caller and is sent with Const.LIST_PAGE.
        doRxRequest().programTypeList(keyword, page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun loadAllProgramType(keyword: String, rxObserver: RxObserver<List<ProgramTypeBean>>)
    {
        // This is the same request as loadProgramType, but page is fixed at 1 and size at -1
        // instead of the caller's page and Const.LIST_PAGE.
        doRxRequest().programTypeList(keyword, 1, -1).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun searchProgram(keyword: String, page: Int, rxPageListObserver: RxPageListObserver<ProgramFullInfo>)
    {
        doRxRequest().programTypeSearch(keyword, page, Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun programRecommendHot(page: Int, rxObserver: RxObserver<List<ProgramVideoBean>>)
    {
        // The type is "1" with size 4, and the result goes to a plain list observer rather than a
        // paged one.
        doRxRequest().programRecommend("1", page, 4).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun programRecommendMore(page: Int, rxPageListObserver: RxPageListObserver<ProgramVideoBean>)
    {
        // The type is "2", paged with Const.LIST_PAGE through a paged observer.
        doRxRequest().programRecommend("2", page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }

    override fun programRecommendUnique(rxObserver: RxObserver<List<ProgramVideoBean>>)
    {
        // The type is "3", fixed at page 1 with size 6, so the method takes no page parameter.
        doRxRequest().programRecommend("3", 1, 6).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }


    override fun programTypeHuaXu(programTypeId: String, rxObserver: RxObserver<List<ProgramVideoBean>>)
    {
        // programTypeVideo is called with type "1", page 1 and size 4; programTypeJuTou differs
        // only in passing "2".
        doRxRequest().programTypeVideo(programTypeId, "1", 1, 4).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun programTypeJuTou(programTypeId: String, rxObserver: RxObserver<List<ProgramVideoBean>>)
    {
        doRxRequest().programTypeVideo(programTypeId, "2", 1, 4).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun programTypeXiangGuan(programTypeId: String, page: Int, rxPageListObserver: RxPageListObserver<ProgramVideoBean>)
    {
        // Type "3" is the only per-type video list here that pages with the caller's page and
        // Const.LIST_PAGE.
        doRxRequest().programTypeVideo(programTypeId, "3", page, Const.LIST_PAGE).compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun programTypeAll(programTypeId: String,type:String, rxObserver: RxObserver<List<ProgramVideoBean>>) {

        // The caller chooses the type, so this can fetch any of the types above, at page 1 with
        // size -1.
        doRxRequest().programTypeVideo(programTypeId, type, 1, -1).compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun programRecommendAll(type: String, rxObserver: RxObserver<List<ProgramVideoBean>>)
    {
        // This mirrors programTypeAll for programRecommend: the type comes from the caller, with
        // page 1 and size -1.
        doRxRequest().programRecommend(type, 1, -1).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun programComment(videoId: String, page: Int, rxPageListObserver: RxPageListObserver<VideoCommentBean>)
    {
        // The current user's id goes along with videoId, so the comment list is requested for that
        // user.
        doRxRequest().programComment(videoId, UserManager.getInstance().getCurrentUser().id, page, Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun programVideoDetail(videoId: String, rxObserver: RxObserver<ProgramVideoDetailBean>)
    {
        doRxRequest().programVideoDetail(videoId, UserManager.getInstance().getCurrentUser().id)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun programDetail(programTypeId: String, rxObserver: RxObserver<ProgramDetailBean>)
    {
        doRxRequest().programDetail(programTypeId, UserManager.getInstance().getCurrentUser().id).compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun programAddHistory(objId: String, type: String, content: String, rxObserver: RxObserver<String>)
    {
        // Only content is URL-encoded, so "a&b" becomes "a%26b". The literal "2" and the two
        // trailing empty strings are fixed for every history record.
        doRxRequest().programHistory(objId, UserManager.getInstance().getCurrentUser().id, type, "2",
                URLEncoder.encode(content), "", "")
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }
}
