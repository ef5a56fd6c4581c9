/*
 * Pairs a course-type loader with its view; loadCourseType returns nothing, so its results can
 * only come back through setupCourseType.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.MineCourseTypeBean

interface MineCourseContract {


    interface IMineCoursePresenter {

        fun loadCourseType()

    }

    interface IMineCourseView : IView {

        fun setupCourseType(courseType: List<MineCourseTypeBean>)

    }

}
