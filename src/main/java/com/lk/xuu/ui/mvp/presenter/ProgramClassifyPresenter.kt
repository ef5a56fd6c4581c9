/*
 * Fetches all program types through ProgramModel and hands the list to the view's setupClassify.
 * The observer receives the result and is also registered with addDisposable right after the
 * request starts.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.ProgramTypeBean
import com.lk.xuu.ui.mvp.contract.ProgramClassifyContract
import com.lk.xuu.ui.mvp.model.impl.ProgramModel

class ProgramClassifyPresenter :
    BasePresenter<ProgramClassifyContract.IProgramClassifyView>(),
    ProgramClassifyContract.IProgramClassifyPresenter {

    private val mProgramModel = ProgramModel()


    override fun loadClassify() {
        val observer=object : RxObserver<List<ProgramTypeBean>>(this) {
            override fun onSuccess(data: List<ProgramTypeBean>) {
                view.setupClassify(data)
            }
        }
        // The type argument is passed as an empty string, and the same observer both receives the
        // list and is tracked below.
        mProgramModel.loadAllProgramType("", observer)
        addDisposable(observer)
    }
}
