/*
 * Loads one page of home videos for a given type string into an RxPageListObserver.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.HomeVideoBean

interface IHomeVideoModel{
    fun loadData(type:String,page:Int,rxPageListObserver: RxPageListObserver<HomeVideoBean>)
}
