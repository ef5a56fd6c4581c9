/*
 * Loads program types through ProgramModel and passes the view a new java.util.ArrayList copied
 * from the result, so the view gets a mutable list separate from the one the observer received.
 * The observer is registered with addDisposable after the request starts.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.ProgramTypeBean
import com.lk.xuu.ui.mvp.contract.ProgramContract
import com.lk.xuu.ui.mvp.model.impl.ProgramModel

class ProgramPresenter :
    BasePresenter<ProgramContract.IProgramView>(),
    ProgramContract.IProgramPresenter {

    private val programModel = ProgramModel()

    override fun loadType() {
        val observer=object : RxObserver<List<ProgramTypeBean>>(this) {
            override fun onSuccess(data: List<ProgramTypeBean>) {
                view.setupProgramType(java.util.ArrayList(data))
            }
        }
        programModel.loadProgramType("",0,observer)
        addDisposable(observer)
    }
}
