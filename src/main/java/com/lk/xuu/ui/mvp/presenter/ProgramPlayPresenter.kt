/*
 * Drives the playback screen: each load method builds an RxObserver, starts a request keyed by the
 * view's videoId or programId, and forwards the result to a matching view setup method. Most
 * requests go through ProgramModel, but loadRelationList calls the REST API directly and also
 * sends the current user's id. addHistory and videoCommentLike share the same history request and
 * are told apart only by a type code. Every observer is passed to addDisposable once its request
 * is issued.
 */
package com.lk.xuu.ui.mvp.presenter

import android.text.TextUtils
import android.widget.TextView

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.R
import com.lk.xuu.bean.ProgramDetailByVideo
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.bean.ProgramVideoDetailBean
import com.lk.xuu.bean.VideoCommentBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.ProgramPlayContract
import com.lk.xuu.ui.mvp.model.impl.ProgramModel

class ProgramPlayPresenter :
    BasePresenter<ProgramPlayContract.IProgramPlayView>(),
    ProgramPlayContract.IProgramPlayPresenter {

    private val programModel = ProgramModel()

    /**
     * 评论
     */
    override fun loadComment() {
        val observer=object : RxPageListObserver<VideoCommentBean>(this) {
            override fun onSuccess(data: List<VideoCommentBean>) {

            }
        }
        // The page number is read from the view on each call, so paging state lives in the view
        // rather than in this presenter.
        programModel.programComment(view.videoId, view.getPage(), observer)
        addDisposable(observer)
    }

    /**
     *视频详情
     */
    override fun loadVideoDetail() {
        val observer=object : RxObserver<ProgramVideoDetailBean>(this) {
            override fun onSuccess(data: ProgramVideoDetailBean) {
               view.setupVideoDetail(data)
            }
        }
        programModel.programVideoDetail(view.videoId, observer)
        addDisposable(observer)
    }

    /**
     *节目详情
     */
    override fun loadProgramDetail() {
        if (TextUtils.isEmpty(view.programId)) {
            return
        }
    }

    /**
     *花絮
     */
    override fun loadHuaXu() {
        val observer=object : RxObserver<List<ProgramVideoBean>>(this) {
            override fun onSuccess(data: List<ProgramVideoBean>) {
                view.setupHuaXu(data)
            }
        }
        programModel.programTypeHuaXu(view.programId, observer)
        addDisposable(observer)
    }

    /**
     * 更多视频
     */
    override fun loadProgramTypeAll(programId: String, type: String) {
        // A blank programId returns before any observer is created, so setupProgramList is not
        // called and nothing is added to the disposables.
        if (TextUtils.isEmpty(programId)) {
            return
        }

        val observer=object : RxObserver<List<ProgramVideoBean>>(this) {
            override fun onSuccess(data: List<ProgramVideoBean>) {
                view.setupProgramList(data)
            }
        }
        programModel.programTypeAll(programId, type, observer)
        addDisposable(observer)
    }

    /**
     * Has no programId guard, and it feeds the same setupProgramList as loadProgramTypeAll, so if
     * both run, whichever request finishes last decides the list shown.
     */
    override fun loadProgramRecommendAll(type: String) {
        val observer= object : RxObserver<List<ProgramVideoBean>>(this) {
            override fun onSuccess(data: List<ProgramVideoBean>) {
                view.setupProgramList(data)
            }
        }
        programModel.programRecommendAll(type, observer)
        addDisposable(observer)
    }

    /**
     * 上传历史
     */
    override fun addHistory(objId: String, type: String, content: String) {
        val observer=object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                // Only codes "2", "5" and "6" notify the view, and any other type finishes without
                // a callback; for example, addHistory(id, "6", "") ends in videoCollectSuccess.
                if (type == "2") {
                    view.videoUpSuccess()
                } else if (type == "5") {//视频评论
                    view.videoCommentSuccess()
                } else if (type == "6") {
                    view.videoCollectSuccess()
                }
            }

            override fun onFail(errorCode: Int, errorMsg: String) {
            }
        }
        programModel.programAddHistory(objId, type, content,observer)
        addDisposable(observer)
    }


    /**
     * Records a like on a comment through the history request with type "7" and empty content; the
     * TextView passed in is held by the observer until the request ends.
     */
    override fun videoCommentLike(objId: String, textView: TextView) {
        val observer=object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                // The zeros clear the left, right and bottom drawables, so only the top drawable
                // is set, to the liked icon.
                textView.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.ic_comment_like_on,0,0 )
            }

            override fun onFail(errorCode: Int, errorMsg: String) {
            }
        }
        programModel.programAddHistory(objId,"7","",observer)
        addDisposable(observer)
    }

    /**
     * 相关推荐
     */
    override fun loadRelationList() {
        val observer =object : RxObserver<ProgramDetailByVideo>(this) {
            override fun onSuccess(data: ProgramDetailByVideo) {
               // One response fills two parts of the view: correlation goes to the program list
               // and brandActivity to setupPrograDetail.
               view.setupProgramList(data.correlation)
                view.setupPrograDetail(data.brandActivity)
            }
        }
        // The videoId and the current user's id are read when the request is built, not when the
        // response arrives.
        RestClient.getInstance().Api().programDetailByVideo(view.videoId, UserManager.getInstance().currentUser.id)
            .compose(RxSchedulers.io_main())
            .subscribe(observer)
        addDisposable(observer)
    }
}
