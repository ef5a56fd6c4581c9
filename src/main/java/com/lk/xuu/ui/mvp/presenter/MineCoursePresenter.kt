/*
 * Loads the list of course types from MineCourseModel and hands the whole list to the view's
 * setupCourseType on success. The observer is created, passed into the model request and then
 * given to addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.MineCourseTypeBean
import com.lk.xuu.ui.mvp.contract.MineCourseContract
import com.lk.xuu.ui.mvp.model.impl.MineCourseModel

class MineCoursePresenter : BasePresenter<MineCourseContract.IMineCourseView>(), MineCourseContract.IMineCoursePresenter {

    private val model = MineCourseModel()

    override fun loadCourseType() {
        courseTypeObserver().also {
            model.courseType(it)
        }.addDisposable()
    }

    private fun courseTypeObserver(): RxObserver<List<MineCourseTypeBean>> {
        return object : RxObserver<List<MineCourseTypeBean>>(this) {
            override fun onSuccess(data: List<MineCourseTypeBean>) {
                // The list arrives as one result with no page argument, unlike the page-list
                // observers used elsewhere.
                view.setupCourseType(data)
            }
        }
    }

}
