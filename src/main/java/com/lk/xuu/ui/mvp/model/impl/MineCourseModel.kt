/*
 * Fetches course types, paged course lists, one course's detail and its paged comments, each
 * through one request from doRxRequest() that is composed with RxSchedulers.io_main() and then
 * subscribed by the caller's observer. Results reach the caller only through that observer;
 * nothing is returned or kept here.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.MineCourseCommentBean
import com.lk.xuu.bean.MineCourseDetail
import com.lk.xuu.bean.MineCourseListBean
import com.lk.xuu.bean.MineCourseTypeBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IMineCourseModel

class MineCourseModel: BaseModel(), IMineCourseModel
{
    override fun courseType(rxObserver: RxObserver<List<MineCourseTypeBean>>)
    {

        // The two request arguments are fixed, 1 and an empty string, so every call sends the same
        // request and only the observer varies.
        doRxRequest().mineCourseType(1,"")
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun courseList(page: Int, typeId: String, typeName: String, rxPageListObserver: RxPageListObserver<MineCourseListBean>)
    {
        // typeId and typeName pass through unchanged, an empty string fills the third slot, and
        // page goes with Const.LIST_PAGE.
        doRxRequest().mineCourseList(typeId, typeName, "", page, Const.LIST_PAGE).compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun courseDetail(courseId: String, rxObserver: RxObserver<MineCourseDetail>)
    {
        // The user id is read from UserManager when this runs, so the detail request carries
        // whichever user is current at that moment.
        doRxRequest().mineCourseDetail(courseId, UserManager.getInstance().getCurrentUser().id).compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun courseComment(page: Int, courseId: String, videoId: String, rxPageListObserver: RxPageListObserver<MineCourseCommentBean>)
    {
        doRxRequest().mineCourseComment(courseId, videoId, page, Const.LIST_PAGE).compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

}
