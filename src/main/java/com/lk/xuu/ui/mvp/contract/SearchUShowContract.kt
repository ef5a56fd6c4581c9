/*
 * Video search contract: searchUShow takes no arguments, the term comes from getKeyword, and
 * results are HomeVideoBean list data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface SearchUShowContract {



    interface ISearchUShowPresenter {

        fun searchUShow()

    }

    interface ISearchUShowView : IListDataView<HomeVideoBean> {

        fun getKeyword(): String


    }

}
