/*
 * Declares one argument-free course-list load. The view supplies which MineCourseTypeBean to load
 * and holds the results as MineCourseListBean list data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.MineCourseListBean
import com.lk.xuu.bean.MineCourseTypeBean

interface MineCourseListContract {



    interface IMineCourseListPresenter {

        fun loadData()

    }

    interface IMineCourseListView : IListDataView<MineCourseListBean> {

        fun getCourseType(): MineCourseTypeBean

    }

}
