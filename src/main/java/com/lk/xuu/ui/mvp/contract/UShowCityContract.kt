/*
 * Declares an argument-free city video loader; the city comes from the view's getCity, and results
 * are HomeVideoBean list data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface UShowCityContract {



    interface IUShowCityPresenter {


        fun loadCityList()

    }

    interface IUShowCityView : IListDataView<HomeVideoBean> {

        fun getCity(): String


    }

}
