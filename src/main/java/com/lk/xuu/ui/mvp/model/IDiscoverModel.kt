/*
 * Declares paged listing of an article's comments and publishing of an article. releaseArticle
 * takes the video URLs and the picture URLs each as a single String and answers with a String.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.DiscoverCommentBean

interface IDiscoverModel {
    fun articleCommentList(articleId:String, page: Int, rxPageListObserver: RxPageListObserver<DiscoverCommentBean>)

    fun releaseArticle(cityId:String, label:String, topic:String,content:String, location:String,videoUrls:String, type:String,picUrls:String,remark: String,rxObserver: RxObserver<String>)

}
