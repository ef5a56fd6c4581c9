/*
 * Wraps the activity endpoints of the REST API for the presenters. Each method builds one request
 * through doRxRequest, applies the shared RxSchedulers.io_main transformer and subscribes the
 * caller's observer, so results come back only through those callbacks and nothing is returned.
 * Detail and sign-up calls read the signed-in user's id from UserManager when they are made, so a
 * user must already be loaded. List calls use Const.LIST_PAGE as the page size.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.ActivityBean
import com.lk.xuu.bean.ActivityHomeBean
import com.lk.xuu.bean.ActivityTypeVideoBean
import com.lk.xuu.bean.ActivityVideoBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.model.IActivityModel

class ActivityModel :BaseModel(),IActivityModel{

    override fun activityHomeData(rxObserver: RxObserver<ActivityHomeBean>) {
        doRxRequest().activityHome()
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun activityList(cityId: String, city: String, isRecommend: Boolean, isVip: Boolean, type: String, keyword: String, page: Int, rxPageListObserver: RxPageListObserver<ActivityBean>) {
        // The two flags are sent as the strings "1" or "0"; for example isRecommend=true with
        // isVip=false sends "1" and "0", and the page size is always Const.LIST_PAGE.
        doRxRequest().activityList(cityId, city, if (isRecommend) "1" else "0", if (isVip) "1" else "0", type, keyword, page, Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .subscribe(rxPageListObserver)
    }

    override fun activityDetail(activityId: String, rxObserver: RxObserver<ActivityBean>) {
        doRxRequest().activityDetail(activityId, UserManager.getInstance().currentUser.id)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun activitySign(activityId: String, name: String, address: String, phone: String, isOwner: String, recommend: String,
                              school: String, height: String, weight: String, age: String, intro: String,
                              picUrl: String, sex: String, rxObserver: RxObserver<ActivityBean>) {
        // The current user's id goes first, ahead of the activity id, and the remaining form
        // fields are forwarded exactly as given, with no check for empty values.
        doRxRequest().activitySign(
                UserManager.getInstance().currentUser.id,
                activityId,
                name,
                address,
                phone,
                isOwner,
                recommend,
                school,
                height,
                weight,
                age,
                intro,
                picUrl,
                sex
        )
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

    override fun activityVideoList(type: String, cityName: String, page: Int, rxPageListObserver: RxPageListObserver<ActivityVideoBean>) {
        // The type argument is not sent to the server: the whole video home for the city is
        // fetched, and one of its sections is picked afterwards.
        doRxRequest().activityVideoHome(cityName,page,Const.LIST_PAGE)
                .compose(RxSchedulers.io_main())
                .map {
                    // Selects a section by type, so "city" yields it.city; any other string,
                    // including an empty one, falls back to the hot section.
                    when (type){
                        "latest" -> return@map it.latest
                        "hot" -> return@map it.hot
                        "city" -> return@map it.city
                        "sort" -> return@map it.sort
                        else -> return@map it.hot
                    }
                }
                .subscribe(rxPageListObserver)
    }

    override fun activityTypeVideo(typeId: String, rxObserver: RxObserver<ActivityTypeVideoBean>) {
        doRxRequest().activityTypeVideo(typeId)
                .compose(RxSchedulers.io_main())
                .subscribe(rxObserver)
    }

}
