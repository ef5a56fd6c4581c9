/*
 * Fetches the signed-in user's course orders page by page. Unlike the other presenters, it calls
 * the RestClient API directly rather than a model, and composes RxSchedulers.io_main() onto the
 * request before subscribing the page-list observer.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.CourseOrderBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.MineCourseOrderContract

class MineCourseOrderPresenter : BasePresenter<MineCourseOrderContract.IMineCourseOrderView>(), MineCourseOrderContract.IMineCourseOrderPresenter {

    override fun loadData() {
        observer().also {
            // The user id comes from UserManager's current user and the page from the view;
            // Const.LIST_PAGE and the literal "0" are passed unchanged.
            RestClient.getInstance().Api().mineCourseOrder(UserManager.getInstance().currentUser.id, view.getPage(), Const.LIST_PAGE, "0")
                .compose(RxSchedulers.io_main())
                .subscribe(it)
        }.addDisposable()
    }

    private fun observer(): RxPageListObserver<CourseOrderBean> {
        return object : RxPageListObserver<CourseOrderBean>(this) {
            override fun onSuccess(data: List<CourseOrderBean>) { }
        }
    }
}
