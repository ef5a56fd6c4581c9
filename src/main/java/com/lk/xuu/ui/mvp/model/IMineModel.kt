/*
 * Declares the profile-area requests: browsed, favorite and photo lists, followed users, profile
 * read and update, doSign, activity release and signed activities. Results go to the observer
 * argument, and most paged lists use RxPageListObserver.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.FavoriteCourseBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.MineBrowseVideo
import com.lk.xuu.bean.MinePhotoBean
import com.lk.xuu.bean.MineSignedActivityBean
import com.lk.xuu.bean.UserBean
import io.reactivex.observers.DisposableObserver

interface IMineModel{
    /**
     * Browse history takes a page but uses a raw RxJava DisposableObserver of List.
     */
    fun mineBrowseVideo(userId: String,page: Int,rxObserver: DisposableObserver<List<MineBrowseVideo>>)

    fun mineAttention(page: Int,rxPageListObserver: RxPageListObserver<UserBean>)

    fun mineInfo(userId: String, rxObserver: RxObserver<UserBean>)

    /**
     * All nine profile fields, including birthday and photo, are passed as Strings, and the
     * updated UserBean comes back through the observer.
     */
    fun mineInfoUpdate(username: String, avatar: String, realName: String, idcard: String, sex: String, signature: String, desc: String, photo: String, birthday: String, rxObserver: RxObserver<UserBean>)

    fun doSign(rxObserver: RxObserver<String>)

    fun mineFavoriteVideo(page: Int,rxPageListObserver: RxPageListObserver<HomeVideoBean>)

    fun mineFavoriteCourse(page: Int,rxPageListObserver: RxPageListObserver<FavoriteCourseBean>)


    fun minePhoto(userId: String,page: Int,rxPageListObserver: RxPageListObserver<MinePhotoBean>)

    fun releaseActivity(title: String, sponsor: String, claim: String, type: String, picUrl: String, desc: String, beginDate: String, endDate: String, address: String, cityName: String, price: String, rxObserver: RxObserver<String>)

    fun mineSignedActivity(userId: String,page: Int,rxObserver: RxPageListObserver<MineSignedActivityBean>)

    /**
     * This overload of mineSignedActivity is distinguished only by its observer type. Callers
     * choose between an RxObserver of List and an RxPageListObserver by what they pass.
     */
    fun mineSignedActivity(userId: String,page: Int,rxObserver: RxObserver<List<MineSignedActivityBean>>)
}
