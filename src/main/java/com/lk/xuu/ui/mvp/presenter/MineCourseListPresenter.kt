/*
 * Loads a paged list of the user's courses, filtered by the course type the view currently has
 * selected, passing the observer into MineCourseModel and then to addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.MineCourseListBean
import com.lk.xuu.ui.mvp.contract.MineCourseListContract
import com.lk.xuu.ui.mvp.model.impl.MineCourseModel

class MineCourseListPresenter : BasePresenter<MineCourseListContract.IMineCourseListView>(), MineCourseListContract.IMineCourseListPresenter {

    private val model = MineCourseModel()

    override fun loadData() {
        mineCourseObserver().also {
            // getCourseType() is read twice, sending its id as a string and its name as a separate
            // argument.
            model.courseList(view.getPage(), view.getCourseType().id.toString(), view.getCourseType().name, it)
        }.addDisposable()
    }

    private fun mineCourseObserver(): RxPageListObserver<MineCourseListBean> {
        return object : RxPageListObserver<MineCourseListBean>(this) {
            override fun onSuccess(data: List<MineCourseListBean>) {

            }
        }
    }
}
