/*
 * Searches courses by the view's keyword one page at a time, calling the REST API directly rather
 * than through a model.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.CourseSearchBean
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.CourseSearchContract

class CourseSearchPresenter : BasePresenter<CourseSearchContract.ICourseSearchView>(), CourseSearchContract.ICourseSearchPresenter {

    override fun loadData() {

        val observer = object : RxPageListObserver<CourseSearchBean>(this) {
            override fun onSuccess(data: List<CourseSearchBean>) {

            }
        }
        // Keyword and page come from the view per call, Const.LIST_PAGE fills the last argument,
        // and the stream gets RxSchedulers.io_main() before subscribing.
        RestClient.getInstance().Api()
                .courseSearch(view.getKeyword(), "0", "", view.getPage(), Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .subscribe(observer)
        addDisposable(observer)

    }
}
