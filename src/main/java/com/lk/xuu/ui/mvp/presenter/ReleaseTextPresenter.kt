// Presenter of ReleaseTextActivity: publishes a text/picture post to the discover feed.
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.ui.mvp.contract.ReleaseTextContract
import com.lk.xuu.ui.mvp.model.impl.DiscoverModel
import java.net.URLEncoder

class ReleaseTextPresenter : BasePresenter<ReleaseTextContract.IReleaseTextView>(), ReleaseTextContract.IReleaseTextPresenter {

    private val model = DiscoverModel()

    /**
     * The content is URL-encoded, as the feed decodes it. No picture upload exists, so the chosen
     * pictures go out as the paths the view holds, joined by "," as the feed splits them. The post
     * is placed in the current city; success carries the new article id.
     */
    override fun release() {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.releaseSuccess(data)
            }
        }
        val city = LocationManager.getCurrentCity()
        model.releaseArticle(city.cityNo, "", "", URLEncoder.encode(view.getContent()), city.name, "",
                DiscoverListBean.TYPE_PIC.toString(), view.getSelectImage().joinToString(","), "", observer)
        addDisposable(observer)
    }
}
