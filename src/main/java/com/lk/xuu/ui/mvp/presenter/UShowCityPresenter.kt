/*
 * Presenter that loads one page of UShowBean items for a city. loadCityList reads the city and
 * page number from the attached view at call time. It passes them to UShowModel.cityList with a
 * paged observer and registers that observer through addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UShowBean
import com.lk.xuu.ui.mvp.contract.UShowCityContract
import com.lk.xuu.ui.mvp.model.impl.UShowModel

class UShowCityPresenter : BasePresenter<UShowCityContract.IUShowCityView>(),
    UShowCityContract.IUShowCityPresenter {
    private val uShowModel = UShowModel()

    override fun loadCityList() {
        val disposable = object : RxPageListObserver<UShowBean>(this) {
            override fun onSuccess(data: List<UShowBean>) {
            }
        }
        uShowModel.cityList(view.getCity(), view.getPage(), disposable)
        addDisposable(disposable)
    }





}
