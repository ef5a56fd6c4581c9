/*
 * Each method starts a request through doRxRequest() from BaseModel, applies the
 * RxSchedulers.io_main() transformer and subscribes the observer the caller passed in, so results
 * reach the caller through that observer and the methods return nothing. No state is kept between
 * calls, and every call starts a new request. Paged merchant and comment lists go to an
 * RxPageListObserver, while home data, banners, course types and merchant detail go to an
 * RxObserver.
 */
package com.lk.xuu.ui.mvp.model.impl

import com.lk.baselib.common.Const
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CourseHomeBean
import com.lk.xuu.bean.CourseTypeBean
import com.lk.xuu.bean.MerchantBean
import com.lk.xuu.bean.MerchantCommentBean
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.ui.mvp.model.ICourseModel

class CourseModel : BaseModel(), ICourseModel {
    /**
     * All four branches pass the same lat, lng, courseType, page and pageSize and differ only in
     * the endpoint. For example, sortType 3 with page 2 calls merchantDistanceSort(lat, lng,
     * courseType, 2, pageSize). For any other sortType the observer is never subscribed, so it
     * gets no callback of any kind.
     */
    override fun merchantOrderSort(
        lat: String,
        lng: String,
        courseType: String,
        sortType: Int,
        page: Int,
        pageSize: Int,
        rxPageListObserver: RxPageListObserver<MerchantBean>
    ) {
        // 1: order, 2: estimate, 3: distance, 4: brand; other values load nothing
        when(sortType){
            1 -> doRxRequest().merchantOrderSort(lat, lng, courseType, page, pageSize).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
            2 -> doRxRequest().merchantEstimateSort(lat, lng, courseType, page, pageSize).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
            3 -> doRxRequest().merchantDistanceSort(lat, lng, courseType, page, pageSize).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
            4 -> doRxRequest().merchantBrandSort(lat, lng, courseType, page, pageSize).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
        }
    }

    override fun merchantHomeInfo(lat: String, lng: String, page: Int, pageSize: Int, rxObserver: RxObserver<CourseHomeBean>) {
        // The third argument to courseHome is always sent empty, so callers cannot set it through
        // this method.
        doRxRequest().courseHome(lat, lng,"",page, pageSize).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun topBanner(page: Int, pageSize: Int, rxObserver: RxObserver<List<BannerBean>>) {
        // topBanner and midBanner differ only in the fixed type code they pass to loadAdByType,
        // and the caller's page and pageSize pass through unchanged.
        doRxRequest().loadAdByType("6", page, pageSize).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun midBanner(page: Int, pageSize: Int, rxObserver: RxObserver<List<BannerBean>>) {
        doRxRequest().loadAdByType("7", page, pageSize).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun typeList(page: Int, pageSize: Int, rxObserver: RxObserver<List<CourseTypeBean>>) {
        doRxRequest().courseType(page, pageSize).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun merchantDetail(lat: String, lng: String, merchantId: String, rxObserver: RxObserver<MerchantDetailBean>) {
        // The request takes merchantId first and then lat and lng, which is a different order from
        // this method's own parameters.
        doRxRequest().merchantDetail(merchantId, lat, lng).compose(RxSchedulers.io_main()).subscribe(rxObserver)
    }

    override fun merchantComment(merchantId: String, page: Int, rxPageListObserver: RxPageListObserver<MerchantCommentBean>) {
        // Page size is fixed at Const.LIST_PAGE here, so callers choose only the page number.
        doRxRequest().merchantComment(merchantId,page, Const.LIST_PAGE).compose(RxSchedulers.io_main()).subscribe(rxPageListObserver)
    }
}
