/*
 * Presenter that loads the paged UShowBean feed without a city filter. loadData takes the current
 * page from the attached view and passes it to UShowModel.loadData with a paged observer, which it
 * then registers through addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UShowBean
import com.lk.xuu.ui.mvp.contract.UShowContract
import com.lk.xuu.ui.mvp.model.impl.UShowModel

class UShowPresenter : BasePresenter<UShowContract.IUShowView>(), UShowContract.IUShowPresenter {
    private val uShowModel = UShowModel()

    override fun loadData() {
        val disposable = object : RxPageListObserver<UShowBean>(this) {
            override fun onSuccess(data: List<UShowBean>) {
            }
        }
        uShowModel.loadData(view.getPage(), disposable)
        addDisposable(disposable)
    }
}
