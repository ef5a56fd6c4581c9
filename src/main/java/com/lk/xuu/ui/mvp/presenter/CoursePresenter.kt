/*
 * Loads the course home screen in four independent requests: home info, top banner, middle banner
 * and course types. Each request goes through one CourseModel and forwards its result to a
 * matching view setter. Every observer is registered with addDisposable, and no method depends on
 * another having run.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CourseHomeBean
import com.lk.xuu.bean.CourseTypeBean
import com.lk.xuu.ui.mvp.contract.CourseContract
import com.lk.xuu.ui.mvp.model.impl.CourseModel

class CoursePresenter : BasePresenter<CourseContract.ICourseView>(), CourseContract.ICoursePresenter {

    private val model = CourseModel()

    override fun homeInfo() {
        val observer = object : RxObserver<CourseHomeBean>(this) {
            override fun onSuccess(data: CourseHomeBean) {
                view.setupHomeInfo(data)
            }
        }
        // The two decimal strings and the numbers 1 and 5 are fixed literals, so every call sends
        // the same arguments whatever the view holds.
        model.merchantHomeInfo("39.887828", "116.321385", 1, 5, observer)
        addDisposable(observer)
    }

    override fun topBanner() {
        val observer = object : RxObserver<List<BannerBean>>(this) {
            override fun onSuccess(data: List<BannerBean>) {
                view.setupTopBanner(data)
            }
        }
        // Like the middle banner and type requests, this passes only fixed numbers, so each call
        // repeats the identical request.
        model.topBanner(1, 3, observer)
        addDisposable(observer)
    }

    override fun midBanner() {
        val observer = object : RxObserver<List<BannerBean>>(this) {
            override fun onSuccess(data: List<BannerBean>) {
                view.setupMidBanner(data)
            }
        }
        model.midBanner(1, 1, observer)
        addDisposable(observer)
    }

    override fun courseType() {
        val observer = object : RxObserver<List<CourseTypeBean>>(this) {
            override fun onSuccess(data: List<CourseTypeBean>) {
                view.setupCourseType(data)
            }
        }
        model.typeList(1, 8, observer)
        addDisposable(observer)
    }

}
