/*
 * A CompetitionBean list view that also accepts BannerBean and UserRankWithVideoBean lists, paired
 * with a presenter that has three parameterless loaders.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.UserRankWithVideoBean

interface CompetitionContract {
    interface ICompetitionView : IListDataView<CompetitionBean> {
        fun setupBanner(data: List<BannerBean>)
        fun setupMinePick(data: List<UserRankWithVideoBean>)
    }

    interface ICompetitionPresenter {
        fun loadBanner()
        fun loadCompetition()
        fun minePick()
    }
}
