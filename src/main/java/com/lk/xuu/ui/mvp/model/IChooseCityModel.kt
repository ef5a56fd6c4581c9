/*
 * Fetches the city list unpaged and delivers it to an RxObserver of List<CityBean>.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.xuu.bean.CityBean

interface IChooseCityModel{
    fun cityList(rxObserver: RxObserver<List<CityBean>>)
}
