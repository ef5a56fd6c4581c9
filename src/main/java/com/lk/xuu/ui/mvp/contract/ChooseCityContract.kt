/*
 * Pairs a view that accepts a CityBean list with a presenter that has one parameterless
 * loadCityList.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.CityBean

interface ChooseCityContract {
    interface IChooseCityView : IView {
        fun setupCityList(data: List<CityBean>)
    }

    interface IChooseCityPresenter {
        fun loadCityList()
    }
}
