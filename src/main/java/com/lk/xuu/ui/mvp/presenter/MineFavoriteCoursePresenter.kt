/*
 * Loads the user's favourite courses one page at a time: loadData reads the page from the view,
 * asks MineModel for that page with a page-list observer, then passes the observer to
 * addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.FavoriteCourseBean
import com.lk.xuu.ui.mvp.contract.MineFavoriteCourseContract
import com.lk.xuu.ui.mvp.model.impl.MineModel

class MineFavoriteCoursePresenter : BasePresenter<MineFavoriteCourseContract.IMineFavoriteCourseView>(), MineFavoriteCourseContract.IMineFavoriteCoursePresenter {

    private val model = MineModel()

    override fun loadData() {
        mineFavoriteCourseObserver().also {
            // The page is read from the view each time loadData runs, so no paging state lives in
            // this presenter.
            model.mineFavoriteCourse(view.getPage(), it)
        }.addDisposable()
    }

    private fun mineFavoriteCourseObserver(): RxPageListObserver<FavoriteCourseBean> {
        return object : RxPageListObserver<FavoriteCourseBean>(this) {

            override fun onSuccess(data: List<FavoriteCourseBean>) {

            }
        }
    }
}
