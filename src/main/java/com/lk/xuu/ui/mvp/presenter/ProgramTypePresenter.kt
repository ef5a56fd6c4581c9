/*
 * Loads three lists for one program type, each keyed by view.getProgramTypeId(): the JuTou and
 * HuaXu lists go to their view setup methods, and XiangGuan is fetched page by page using
 * view.getPage(). Each method creates its own observer and adds it to the presenter's disposables
 * right after the model call.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.ui.mvp.contract.ProgramTypeContract
import com.lk.xuu.ui.mvp.model.impl.ProgramModel

class ProgramTypePresenter :
    BasePresenter<ProgramTypeContract.IProgramTypeView>(),
    ProgramTypeContract.IProgramTypePresenter {

    private val programModel = ProgramModel()

    override fun loadJuTou() {
        val observer =object : RxObserver<List<ProgramVideoBean>>(this) {
            override fun onSuccess(data: List<ProgramVideoBean>) {
                view.setupJuTou(data)
            }
        }
        programModel.programTypeJuTou(view.getProgramTypeId(), observer )
        addDisposable(observer)
    }

    override fun loadXiangGuan() {
        val observer = object : RxPageListObserver<ProgramVideoBean>(this) {
            override fun onSuccess(data: List<ProgramVideoBean>) {

            }
        }
        // Both the id and the page are read from the view at call time, so changing either on the
        // view before calling loads a different page or type.
        programModel.programTypeXiangGuan(view.getProgramTypeId(), view.getPage(), observer)
        addDisposable(observer)
    }

    override fun loadHuaXu() {
        val observer=object : RxObserver<List<ProgramVideoBean>>(this) {
            override fun onSuccess(data: List<ProgramVideoBean>) {
                view.setupHuaXu(data)
            }
        }
        programModel.programTypeHuaXu(view.getProgramTypeId(), observer)
        addDisposable(observer)
    }
}
