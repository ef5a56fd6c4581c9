/*
 * A view with setup methods for top and middle BannerBean lists, a CourseHomeBean and a
 * CourseTypeBean list, paired with a presenter that has one parameterless loader for each.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CourseHomeBean
import com.lk.xuu.bean.CourseTypeBean

interface CourseContract {
    interface ICourseView : IView {
        fun setupTopBanner(banner: List<BannerBean>)
        fun setupMidBanner(banner: List<BannerBean>)
        fun setupHomeInfo(courseHomeBean: CourseHomeBean)
        fun setupCourseType(banner: List<CourseTypeBean>)
    }

    interface ICoursePresenter {
        fun topBanner()
        fun midBanner()
        fun homeInfo()
        fun courseType()
    }
}
