/*
 * Fetches the music categories and the tracks of one category for video publishing. Both calls
 * build a request from doRxRequest, apply io_main scheduling and send the paged result to the
 * caller's RxPageListObserver.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers.io_main
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.VideoMusicBean
import com.lk.xuu.bean.VideoMusicTypeBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IReleaseVideoModel

class ReleaseVideoModel : BaseModel(), IReleaseVideoModel {

    override fun musicType(page: Int, pageSize: Int, rxPageListObserver: RxPageListObserver<VideoMusicTypeBean>) {
        doRxRequest()
                .videoMusicType(page, pageSize)
                .compose(io_main())
                .subscribe(rxPageListObserver)
    }
    /**
     * Unlike musicType, the page size here is always Const.LIST_PAGE, and the current user's id is
     * sent along with the category id.
     */
    override fun musicList(typeId: String, page: Int, rxPageListObserver: RxPageListObserver<VideoMusicBean>) {
        doRxRequest()
                .videoMusicList(UserManager.getInstance().currentUser.id, typeId, page, Const.LIST_PAGE)
                .compose(io_main())
                .subscribe(rxPageListObserver)
    }
}
