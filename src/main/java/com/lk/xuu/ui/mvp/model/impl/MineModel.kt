/*
 * Sends the requests behind each IMineModel method, each one built from doRxRequest(), composed
 * with RxSchedulers.io_main() and then subscribed by the observer passed in. Some methods take a
 * userId argument. The others read the id from UserManager at call time, so they depend on a
 * current user being set there. The class holds no state, and callers get results only through
 * their observers.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.FavoriteCourseBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.MineBrowseVideo
import com.lk.xuu.bean.MinePhotoBean
import com.lk.xuu.bean.MineSignedActivityBean
import com.lk.xuu.bean.UserBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IMineModel

import io.reactivex.observers.DisposableObserver

import java.net.URLEncoder

class MineModel:BaseModel(), IMineModel
{
    override fun mineInfo(userId: String, rxObserver: RxObserver<UserBean>)
    {
        doRxRequest().mineInfo(userId).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun minePhoto(userId: String, page: Int, rxPageListObserver: RxPageListObserver<MinePhotoBean>)
    {
        doRxRequest().minePhoto(userId).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)

    }

    override fun doSign(rxObserver: RxObserver<String>)
    {
        // The caller passes no id; the request uses UserManager's current user.
        doRxRequest().doSign(UserManager.getInstance().getCurrentUser().id).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun mineInfoUpdate(username: String, avatar: String, realName: String, idcard: String, sex: String, signature: String, desc: String, photo: String, birthday: String, rxObserver: RxObserver<UserBean>)
    {

        // Only username, signature and desc are URL-encoded, so for example "a b" is sent as
        // "a+b". The other fields go through as given. Any new free-text field needs the same
        // treatment if the request expects it encoded.
        doRxRequest().mineInfoUpdate(UserManager.getInstance().getCurrentUser().id, URLEncoder.encode(username), avatar,
                realName, idcard, sex, URLEncoder.encode(signature), URLEncoder.encode(desc), photo, birthday)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun mineAttention(page: Int, rxPageListObserver: RxPageListObserver<UserBean>)
    {
        // page is forwarded with Const.LIST_PAGE, and the id comes from UserManager rather than a
        // parameter.
        doRxRequest().mineAttention(UserManager.getInstance().getCurrentUser().id,page,Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    // This overload and the next one send the same request. Kotlin picks between them by observer
    // type: this one takes a plain list observer, the next a paged observer.
    override fun mineSignedActivity(userId: String, page: Int, rxObserver: RxObserver<List<MineSignedActivityBean>>)
    {
        doRxRequest().mineSignedActivity(userId, page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxObserver)

    }

    // This is the paged counterpart of the overload above, with identical request arguments.
    override fun mineSignedActivity(userId: String, page: Int, rxObserver: RxPageListObserver<MineSignedActivityBean>)
    {
        doRxRequest().mineSignedActivity(userId, page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxObserver)

    }

    override fun mineFavoriteVideo(page: Int, rxPageListObserver: RxPageListObserver<HomeVideoBean>)
    {
        // The literal "1" is fixed here, and mineFavoriteCourse passes "2" to its own request.
        doRxRequest().mineFavoriteVideo(UserManager.getInstance().getCurrentUser().id, "1")
                .compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun mineFavoriteCourse(page: Int, rxPageListObserver: RxPageListObserver<FavoriteCourseBean>)
    {
        doRxRequest().mineFavoriteCourse(UserManager.getInstance().getCurrentUser().id, "2")
                .compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun releaseActivity(title: String, sponsor: String, claim: String, type: String, picUrl: String, desc: String, beginDate: String, endDate: String, address: String, cityName: String, price: String, rxObserver: RxObserver<String>)
    {
        // Arguments follow the request's parameter order, which differs from this method's: claim
        // comes before sponsor, and title sits after picUrl. Keep both orders aligned when either
        // signature changes, because every field is a String and a swap would compile silently.
        doRxRequest().releaseActivity(UserManager.getInstance().getCurrentUser().id,
                claim, sponsor, type, picUrl, title, desc, beginDate, endDate, address, cityName, price)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    // This method takes a plain DisposableObserver of a list rather than one of the RxObserver
    // types used elsewhere here.
    override fun mineBrowseVideo(userId: String, page: Int, rxObserver: DisposableObserver<List<MineBrowseVideo>>) {
        doRxRequest().mineBrowseVideo(userId, page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

}
