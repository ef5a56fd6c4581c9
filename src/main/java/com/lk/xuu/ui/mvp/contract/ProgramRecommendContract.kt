/*
 * Recommendation screen contract. loadHot feeds a BannerBean list to setupHot, and loadUnique
 * feeds videos to setupUnique. loadMore has no setup callback, which leaves the view's
 * ProgramVideoBean list data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.ProgramVideoBean

interface ProgramRecommendContract {

    interface IProgramRecommendPresenter {

        fun loadHot()

        fun loadUnique()

        fun loadMore()

    }

    interface IProgramRecommendView : IListDataView<ProgramVideoBean> {

        fun setupHot(data: List<BannerBean>)

        fun setupUnique(data: List<ProgramVideoBean>)

    }

}
