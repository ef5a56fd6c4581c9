/*
 * Declares the course-page requests: two banner slots, course types, merchant home info, sorted
 * merchant lists, comments and details. Location-dependent calls take latitude and longitude as
 * Strings.
 */
package com.lk.xuu.ui.mvp.model

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CourseHomeBean
import com.lk.xuu.bean.CourseTypeBean
import com.lk.xuu.bean.MerchantBean
import com.lk.xuu.bean.MerchantCommentBean
import com.lk.xuu.bean.MerchantDetailBean

interface ICourseModel{
    /**
     * Banners and types take page and pageSize, yet their result is delivered as a plain List
     * through RxObserver rather than through RxPageListObserver.
     */
    fun topBanner(page:Int,pageSize:Int,rxObserver: RxObserver<List<BannerBean>>)

    fun typeList(page:Int,pageSize:Int,rxObserver: RxObserver<List<CourseTypeBean>>)

    fun midBanner(page:Int,pageSize:Int,rxObserver: RxObserver<List<BannerBean>>)

    fun merchantHomeInfo(lat:String,lng:String,page: Int,pageSize: Int,rxObserver: RxObserver<CourseHomeBean>)

    fun merchantOrderSort(lat:String,lng:String,courseType: String,sortType:Int,page:Int,pageSize: Int,rxPageListObserver: RxPageListObserver<MerchantBean>)

    fun merchantComment(merchantId:String,page: Int,rxPageListObserver: RxPageListObserver<MerchantCommentBean>)

    fun merchantDetail(lat:String,lng:String,merchantId:String,rxObserver: RxObserver<MerchantDetailBean>)
}
