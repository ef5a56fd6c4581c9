/*
 * Drives a course detail screen with two independent requests to MineCourseModel. mineCourseDetail
 * fetches the course by the view's course id and passes it to setupCourseDetail, while
 * mineCourseComment fetches a page of comments keyed by page, course id and current video id. Each
 * call builds its observer, issues the request with it and hands it to addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.MineCourseCommentBean
import com.lk.xuu.bean.MineCourseDetail
import com.lk.xuu.ui.mvp.contract.MineCourseDetailContract
import com.lk.xuu.ui.mvp.model.impl.MineCourseModel

class MineCourseDetailPresenter : BasePresenter<MineCourseDetailContract.IMineCourseDetailView>(), MineCourseDetailContract.IMineCourseDetailPresenter {

    private val courseModel = MineCourseModel()

    override fun mineCourseComment() {
        mineCourseCommentObserver().also {
            // Comments are scoped to the video the view reports as current, so a change of video
            // only shows in the results of a later call.
            courseModel.courseComment(view.getPage(), view.getCourseId(), view.getCurVideoId(), it)
        }.addDisposable()
    }

    override fun mineCourseDetail() {
        mineCourseDetailObserver().also {
            courseModel.courseDetail(view.getCourseId(), it)
        }.addDisposable()
    }

    private fun mineCourseCommentObserver(): RxPageListObserver<MineCourseCommentBean> {
        return object : RxPageListObserver<MineCourseCommentBean>(this) {
            override fun onSuccess(data: List<MineCourseCommentBean>) {

            }
        }
    }

    private fun mineCourseDetailObserver(): RxObserver<MineCourseDetail> {
        return object : RxObserver<MineCourseDetail>(this) {
            override fun onSuccess(data: MineCourseDetail) {
                view.setupCourseDetail(data)
            }
        }
    }
}
