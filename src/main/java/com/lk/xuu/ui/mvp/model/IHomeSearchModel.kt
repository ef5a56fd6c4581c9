/*
 * Declares the home search requests. The search record and the hot search terms arrive as plain
 * string lists, while user search by keyword is paged into UserBean items.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.UserBean

interface IHomeSearchModel{
    fun loadSearchRecord(rxObserver:RxObserver<List<String>>)

    fun loadHotSearch(rxObserver:RxObserver<List<String>>)

    fun searchUser(keyword:String,page:Int,rxPageListObserver:RxPageListObserver<UserBean>)
}
