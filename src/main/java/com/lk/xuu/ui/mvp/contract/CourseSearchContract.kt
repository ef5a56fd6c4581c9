/*
 * Pairs a CourseSearchBean list view, which exposes a keyword string, with a presenter that has
 * one parameterless loadData.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.CourseSearchBean

interface CourseSearchContract {
    interface ICourseSearchView : IListDataView<CourseSearchBean> {
        fun getKeyword(): String
    }

    interface ICourseSearchPresenter {
        fun loadData()
    }
}
