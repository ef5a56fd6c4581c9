/*
 * Declares the user's course requests: course types, a course list filtered by type, course detail
 * and comments. Types arrive as one unpaged list, while the course list and comments page through
 * RxPageListObserver.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.MineCourseCommentBean
import com.lk.xuu.bean.MineCourseDetail
import com.lk.xuu.bean.MineCourseListBean
import com.lk.xuu.bean.MineCourseTypeBean

interface IMineCourseModel{
    fun courseType(rxObserver: RxObserver<List<MineCourseTypeBean>>)

    fun courseList(page: Int,typeId: String,typeName: String,rxPageListObserver: RxPageListObserver<MineCourseListBean>)

    fun courseDetail(courseId: String,rxObserver: RxObserver<MineCourseDetail>)

    /**
     * Comments are keyed by both courseId and videoId.
     */
    fun courseComment(page: Int, courseId: String,videoId: String,rxPageListObserver: RxPageListObserver<MineCourseCommentBean>)
}
