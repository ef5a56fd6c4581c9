package com.lk.xuu.ui.mvp.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.manager.uploadPictures
import com.lk.xuu.ui.mvp.contract.ReleaseTextContract
import com.lk.xuu.ui.mvp.model.impl.DiscoverModel
import java.net.URLEncoder

/**
 * Presenter of ReleaseTextActivity: publishes a text/picture post to the discover feed.
 */
class ReleaseTextPresenter : BasePresenter<ReleaseTextContract.IReleaseTextView>(), ReleaseTextContract.IReleaseTextPresenter {

    private val model = DiscoverModel()

    /**
     * The content is URL-encoded, as the feed decodes it. The chosen pictures are uploaded one
     * after another with QiUpLoadMgr, as the other releases do, and the post carries their keys,
     * joined by "," as the feed splits them. The post is placed in the current city; success
     * carries the new article id.
     */
    override fun release() {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.releaseSuccess(data)
            }
        }
        val city = LocationManager.getCurrentCity()
        val content = URLEncoder.encode(view.getContent())
        addDisposable(uploadPictures(view.getSelectImage()).subscribe({ keys ->
            model.releaseArticle(city.cityNo, "", "", content, city.name, "",
                    DiscoverListBean.TYPE_PIC.toString(), keys.joinToString(","), "", observer)
            addDisposable(observer)
        }, { ToastUtils.showShort(it.message) }))
    }
}
