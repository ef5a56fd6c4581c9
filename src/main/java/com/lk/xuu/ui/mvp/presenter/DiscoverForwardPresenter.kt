package com.lk.xuu.ui.mvp.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.DiscoverForwardContract
import java.net.URLEncoder

class DiscoverForwardPresenter : BasePresenter<DiscoverForwardContract.IDiscoverForwardView>(), DiscoverForwardContract.IDiscoverForwardPresenter {

    override fun doForward() {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                // The string returned by the server is shown as a toast before the view is told
                // the forward succeeded.
                ToastUtils.showShort(data)
                view.forwardSuccess()
            }
        }
        // The platform argument is always "Android". Article id, content and the current user's id
        // are read when the request is built; the content goes URL-encoded, as the feed decodes it.
        RestClient.getInstance().Api()
                .articleForword(view.getArticleId(), URLEncoder.encode(view.getContent()), "Android", UserManager.getInstance().currentUser.id)
                .compose(RxSchedulers.io_main())
                .subscribe(observer)
        addDisposable(observer)
    }

}
