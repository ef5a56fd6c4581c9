/*
 * Loads the home banner list with one request and delivers the result to the caller's observer.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.ui.mvp.model.IHomeModel

class HomeModel : BaseModel(), IHomeModel {
    override fun loadBanner(rxObserver: RxObserver<List<BannerBean>>) {
        // Fixed type "0", page 1 and page size 100, so at most one page of up to 100 banners is
        // fetched.
        doRxRequest().loadAdByType("0", 1, 100).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }
}
