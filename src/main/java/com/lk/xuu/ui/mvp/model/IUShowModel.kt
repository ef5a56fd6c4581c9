/*
 * Declares the video-feed requests: new, default and city lists, per-user lists, follow state and
 * follow toggles, V2 filtered lists, view records and likes. Every result is pushed to the
 * observer argument.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.HomeVideoBean

interface IUShowModel{
    fun newList(page: Int,rxPageListObserver: RxPageListObserver<HomeVideoBean>)

    fun loadData(page: Int,rxPageListObserver: RxPageListObserver<HomeVideoBean>)

    fun cityList(cityId: String, page: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>)

    fun uShowListByUser(userId: String, type: String, page: Int, rxObserver: RxObserver<List<HomeVideoBean>>)

    /**
     * This overload of uShowListByUser differs only in observer type, so callers choose unpaged
     * List delivery or RxPageListObserver delivery by what they pass.
     */
    fun uShowListByUser(userId: String, type: String, page: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>)

    /**
     * Follow state arrives as an Int, while attention and cancelAttention answer with a String.
     */
    fun isAttention(attentionId:String,rxObserver: RxObserver<Int>)

    fun attention(attentionId:String,rxObserver: RxObserver<String>)

    fun cancelAttention(attentionId:String,rxObserver: RxObserver<String>)

    fun uShowListV2(type:String,contest:String,keyword:String,page:Int,rxPageListObserver: RxPageListObserver<HomeVideoBean>)

    /**
     * Adds cityId and defaultVideo to the uShowListV2 parameters.
     */
    fun uShowListV2Default(type:String,contest:String,cityId:String,keyword:String,page:Int,defaultVideo:String,rxPageListObserver: RxPageListObserver<HomeVideoBean>)

    fun uShowAddRecord(videoId: String,type:String,rxObserver:RxObserver<String>)

    fun doLike(videoId:String,rxObserver: RxObserver<String>)
}
