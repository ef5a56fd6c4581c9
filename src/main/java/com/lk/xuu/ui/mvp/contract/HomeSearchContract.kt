/*
 * The view takes plain string lists for search records and hot searches; loadSearchRecord takes an
 * isAll Boolean, while loadHotSearch takes nothing.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView

interface HomeSearchContract {
    interface IHomeSearchView : IView {
        fun setupSearchRecord(data: List<String>)
        fun setupHotSearch(data: List<String>)
    }

    interface IHomeSearchPresenter {
        fun loadSearchRecord(isAll: Boolean)
        fun loadHotSearch()
    }
}
