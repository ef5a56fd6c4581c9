/*
 * Loads one page of home videos for a given type, using the current user's id, and delivers it to
 * a page-list observer.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IHomeVideoModel

class HomeVideoModel : BaseModel(), IHomeVideoModel {
    override fun loadData(type: String, page: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>) {
        // The second argument is fixed at "1" and the fourth and fifth are always empty; only
        // type, page and the current user id vary.
        doRxRequest().videoList(type,"1", UserManager.getInstance().currentUser.id,"","",page,Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }
}
