/*
 * Links a course-detail presenter to a view that lists MineCourseCommentBean comments. Both
 * presenter calls take no arguments, so the course and current video ids are available only
 * through the view's getters.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.MineCourseCommentBean
import com.lk.xuu.bean.MineCourseDetail

interface MineCourseDetailContract {


    interface IMineCourseDetailPresenter {

        fun mineCourseDetail()

        fun mineCourseComment()

    }

    interface IMineCourseDetailView : IListDataView<MineCourseCommentBean> {

        fun getCourseId(): String

        fun setupCourseDetail(courseDetail: MineCourseDetail)

        fun getCurVideoId(): String

    }

}
