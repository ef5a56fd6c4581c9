/*
 * Declares the discover-feed requests: all, hot, followed and per-user article lists, hot search
 * names and users, and commenting on and deleting articles. Every paged feed delivers
 * DiscoverListBean items through RxPageListObserver, and the other calls use RxObserver.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.DiscoverHotSearchNameBean
import com.lk.xuu.bean.DiscoverHotUserBean
import com.lk.xuu.bean.DiscoverListBean

interface IDiscoverListModel{
    fun loadAll(content:String,page:Int,rxPageListObserver:RxPageListObserver<DiscoverListBean>)

    /**
     * loadHot takes no search content, while loadHotV2 adds one; both deliver the same bean type.
     */
    fun loadHot(page:Int,rxPageListObserver:RxPageListObserver<DiscoverListBean>)

    fun loadFollow(content:String,page:Int,rxPageListObserver:RxPageListObserver<DiscoverListBean>)

    fun loadPerson(userId:String,page:Int,rxPageListObserver:RxPageListObserver<DiscoverListBean>)

    fun hotSearchName(rxObserver:RxObserver<List<DiscoverHotSearchNameBean>>)

    fun hotUser(rxObserver:RxObserver<List<DiscoverHotUserBean>>)

    /**
     * All eight comment fields are Strings, and the observer receives only a String, not a comment
     * bean.
     */
    fun addArticleComment(articleId:String, userId:String,content:String, comeFrom:String, address:String, replyId:String, type:String, commentId:String, rxObserver:RxObserver<String>)

    fun loadHotV2(content:String,page:Int,rxPageListObserver:RxPageListObserver<DiscoverListBean>)

    fun loadFollowV2(content:String,page:Int,rxPageListObserver:RxPageListObserver<DiscoverListBean>)

    fun articleDel(articleId:String,rxObserver:RxObserver<String>)
}
