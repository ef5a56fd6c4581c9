/*
 * Loads the home banners as one unpaged List<BannerBean> delivered to an RxObserver.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.xuu.bean.BannerBean

interface IHomeModel{
    fun loadBanner(rxObserver:RxObserver<List<BannerBean>>)
}
