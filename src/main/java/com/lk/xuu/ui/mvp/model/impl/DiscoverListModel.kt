/*
 * Loads discovery feeds, comments and search hints through doRxRequest(), applying
 * RxSchedulers.io_main() and subscribing the caller's observer. Most methods read
 * UserManager.getInstance().currentUser.id at call time, so each request carries whichever user is
 * current at that moment. Every paged feed uses Const.LIST_PAGE as its page size. No state is kept
 * between calls.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.DiscoverHotSearchNameBean
import com.lk.xuu.bean.DiscoverHotUserBean
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IDiscoverListModel

class DiscoverListModel : BaseModel(), IDiscoverListModel {
    override fun loadAll(content: String, page: Int, rxPageListObserver: RxPageListObserver<DiscoverListBean>) {
        // The search text goes last, after the page and page size, in discoverAll and in both
        // follow variants.
        doRxRequest().discoverAll(UserManager.getInstance().currentUser.id, page, Const.LIST_PAGE, content).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }

    override fun loadFollow(content: String, page: Int, rxPageListObserver: RxPageListObserver<DiscoverListBean>) {
        doRxRequest().discoverFollow(UserManager.getInstance().currentUser.id, page, Const.LIST_PAGE, content).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }

    override fun loadFollowV2(content: String, page: Int, rxPageListObserver: RxPageListObserver<DiscoverListBean>) {
        // This V2 call takes the same arguments, in the same order, as loadFollow and sends them
        // to a separate endpoint.
        doRxRequest().discoverFollowV2(UserManager.getInstance().currentUser.id, page, Const.LIST_PAGE, content).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }

    override fun loadHot(page: Int, rxPageListObserver: RxPageListObserver<DiscoverListBean>) {
        // The hot feed takes no search text, while loadHotV2 below does.
        doRxRequest().discoverHot(UserManager.getInstance().currentUser.id, page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }

    override fun loadHotV2(content: String, page: Int, rxPageListObserver: RxPageListObserver<DiscoverListBean>) {
        // Unlike the other feeds, discoverHotV2 takes the content before the page number.
        doRxRequest().discoverHotV2(UserManager.getInstance().currentUser.id, content, page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }

    override fun loadPerson(userId: String, page: Int, rxPageListObserver: RxPageListObserver<DiscoverListBean>) {
        // Two user ids are sent: first the profile being viewed, then the current user.
        doRxRequest().discoverMine(userId, UserManager.getInstance().currentUser.id, page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }

    /**
     * Here the caller supplies userId instead of UserManager, and all eight strings are forwarded
     * in the same order as the parameters.
     */
    override fun addArticleComment(articleId: String, userId:String,content: String, comeFrom: String, address: String, replyId: String, type: String, commentId: String, rxObserver: RxObserver<String>) {
        doRxRequest().addComment(articleId, userId, content, comeFrom, address, replyId, type, commentId).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun articleDel(articleId: String, rxObserver: RxObserver<String>) {
        // Deletion sends the current user's id together with a fixed "3" as the third argument.
        doRxRequest().articleDel(articleId, UserManager.getInstance().currentUser.id, "3").compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun hotUser(rxObserver: RxObserver<List<DiscoverHotUserBean>>) {
        // hotUser and hotSearchName take no paging arguments.
        doRxRequest().discoverHotUser().compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun hotSearchName(rxObserver: RxObserver<List<DiscoverHotSearchNameBean>>) {
        doRxRequest().discoverHotSearchName().compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }
}
