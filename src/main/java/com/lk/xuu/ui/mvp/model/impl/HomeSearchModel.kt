/*
 * Supplies search records, hot search terms and paged user search results. The first two are
 * served from a fixed in-memory list, and only user search goes over the network.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.mvp.model.IHomeSearchModel

import io.reactivex.Observable

class HomeSearchModel : BaseModel(), IHomeSearchModel {
    override fun loadSearchRecord(rxObserver: RxObserver<List<String>>) {
        // loadSearchRecord and loadHotSearch both emit the same hard-coded list of five strings
        // through Observable.just, with no request and no io_main transformer. Because of that,
        // the observer receives the list synchronously on the thread that calls this method.
        Observable.just(arrayListOf("炫酷鬼步舞", "寻找练习生", "吴宣仪","啦啦啦啦啦啦啦啦","不给糖就捣蛋")).subscribe(rxObserver)
    }

    override fun loadHotSearch(rxObserver: RxObserver<List<String>>) {
        Observable.just(arrayListOf("炫酷鬼步舞", "寻找练习生", "吴宣仪","啦啦啦啦啦啦啦啦","不给糖就捣蛋")).subscribe(rxObserver)
    }

    override fun searchUser(keyword: String, page: Int, rxPageListObserver: RxPageListObserver<UserBean>) {
        // The keyword is sent without any user id, and the page size is fixed at Const.LIST_PAGE.
        doRxRequest().searchUser(keyword,page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }
}
