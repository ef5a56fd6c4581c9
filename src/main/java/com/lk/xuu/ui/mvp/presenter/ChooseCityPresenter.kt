package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.CityBean
import com.lk.xuu.ui.mvp.contract.ChooseCityContract
import com.lk.xuu.ui.mvp.model.impl.ChooseCityModel

/**
 * Presenter of ChooseCityActivity: loads the whole city list.
 */
class ChooseCityPresenter : BasePresenter<ChooseCityContract.IChooseCityView>(), ChooseCityContract.IChooseCityPresenter {

    private val model = ChooseCityModel()

    /**
     * The model flattens the letter groups, so the view gets one list.
     */
    override fun loadCityList() {
        val observer = object : RxObserver<List<CityBean>>(this) {
            override fun onSuccess(data: List<CityBean>) {
                view.setupCityList(data)
            }
        }
        model.cityList(observer)
        addDisposable(observer)
    }
}
