/*
 * Pairs a list view of CourseOrderBean that adds nothing to IListDataView with a presenter that
 * has one parameterless loadData.
 */
package com.lk.xuu.ui.mvp

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.CourseOrderBean

interface MineCourseOrderContract{
    interface IMineCourseOrderView : IListDataView<CourseOrderBean> {
    }

    interface IMineCourseOrderPresenter{
        fun loadData()
    }
}
