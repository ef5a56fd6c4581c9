/*
 * Publishes an article and pages through an article's comments. Both requests take the current
 * user's id from UserManager at call time and subscribe the caller's observer after applying
 * RxSchedulers.io_main().
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.DiscoverCommentBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IDiscoverModel

class DiscoverModel : BaseModel(), IDiscoverModel {
    override fun releaseArticle(cityId: String, label: String, topic: String, content: String, location: String, videoUrls: String, type: String, picUrls: String, remark: String, rxObserver: RxObserver<String>) {
        // The current user id is inserted into articleAdd's arguments between content and
        // location, and the other nine strings pass through unchanged.
        doRxRequest().articleAdd(cityId, label, topic, content, UserManager.getInstance().currentUser.id, location, videoUrls, type, picUrls, remark).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun articleCommentList(articleId: String, page: Int, rxPageListObserver: RxPageListObserver<DiscoverCommentBean>) {
        doRxRequest().discoverComment(UserManager.getInstance().currentUser.id, articleId, page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }
}
