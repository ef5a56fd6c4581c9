/*
 * Builds an activity release request from the view's fields, sends it through MineModel, and calls
 * releaseSuccess on success. The time string must contain "*", and its first two parts become the
 * two time arguments, in order.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.ui.mvp.contract.ReleaseActivityContract
import com.lk.xuu.ui.mvp.model.impl.MineModel

class ReleaseActivityPresenter :
    BasePresenter<ReleaseActivityContract.IReleaseActivityView>(),
    ReleaseActivityContract.IReleaseActivityPresenter {

    private val model = MineModel()
    override fun doRelease() {
        // For example, "a*b" splits into ["a","b"]; a string without "*" gives one element, so the
        // method returns with no request and no callback, and "a*b*c" sends a and b and drops c.
        val time = view.getTime().split("*")
        if (time.size < 2) {//错误
            return
        }

        val observer=object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.releaseSuccess()
            }
        }
        model.releaseActivity(
            view.getReleaseTitle(),
            view.getSponsor(),
            view.getClaim(),
            view.getType(),
            view.getPic(),
            view.getDesc(),
            time[0],
            time[1],
            view.getAddress(),
            view.getCity(),
            view.getPrice(),
            observer)
        addDisposable(observer)
    }
}
