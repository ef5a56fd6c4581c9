/*
 * Declares paged loading of music types and of the music within a type; only musicType lets the
 * caller choose pageSize.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.VideoMusicBean
import com.lk.xuu.bean.VideoMusicTypeBean

interface IReleaseVideoModel{
    fun musicType(page: Int, pageSize: Int, rxPageListObserver: RxPageListObserver<VideoMusicTypeBean>)
    fun musicList(typeId: String,page: Int, rxPageListObserver: RxPageListObserver<VideoMusicBean>)
}
