/*
 * Declares the activity requests a presenter can issue: video lists, activity lists, home data,
 * detail, type videos and sign-up. Each method returns nothing, and the result reaches the
 * observer passed last. Paged lists use an RxPageListObserver typed by element, and single objects
 * use an RxObserver.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.ActivityBean
import com.lk.xuu.bean.ActivityHomeBean
import com.lk.xuu.bean.ActivityTypeVideoBean
import com.lk.xuu.bean.ActivityVideoBean

interface IActivityModel{
    fun activityVideoList(type:String,cityName:String,page:Int,rxPageListObserver: RxPageListObserver<ActivityVideoBean>)
    fun activityHomeData(rxObserver: RxObserver<ActivityHomeBean>)
    fun activityDetail(activityId:String,rxObserver: RxObserver<ActivityBean>)
    fun activityList(cityId: String, city: String, isRecommend:Boolean, isVip: Boolean, type: String, keyword: String, page: Int, rxPageListObserver: RxPageListObserver<ActivityBean>)
    fun activityTypeVideo(typeId:String,rxObserver: RxObserver<ActivityTypeVideoBean>)
    /**
     * Every sign-up field, including age, height and weight, is passed as a String, and the
     * observer receives an ActivityBean.
     */
    fun activitySign(activityId: String, name: String, address: String, phone: String, isOwner: String, recommend: String, school: String, height: String, weight: String, age: String, intro: String, picUrl: String, sex: String, rxObserver: RxObserver<ActivityBean>)
}
