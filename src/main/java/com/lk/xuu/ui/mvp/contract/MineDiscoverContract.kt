/*
 * Connects a profile discovery presenter to its view, which shows a description, browsed videos,
 * signed activities and a DiscoverListBean article list. Video and activity loads take a page
 * number, while the article list load does not. Like and delete both take a row position, and so
 * do their success callbacks, so the view can update a single row.
 */
package com.lk.xuu.ui.mvp.contract

import android.view.View
import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.bean.MineBrowseVideo
import com.lk.xuu.bean.MineSignedActivityBean

interface MineDiscoverContract {



    interface IMineDiscoverPresenter {

        fun mineDesc()

        fun mineVideo(page: Int)

        fun mineActivity(page: Int)

        fun mineDiscoverList()

        /**
         * The matching likeArticleSuccess takes the same position and View, plus a type string
         * that this call does not receive.
         */
        fun likeArticle(discoverListBean: DiscoverListBean, position: Int, view: View)

        fun delArticle(articleId: String, position: Int)

    }

    interface IMineDiscoverView : IListDataView<DiscoverListBean> {


        fun setupMineDesc(desc: String)

        fun setupMineVideo(data: List<MineBrowseVideo>)

        fun setupMineActivity(data: List<MineSignedActivityBean>)

        fun getUserId(): String

        fun delArticleSuccess(position: Int)

        fun likeArticleSuccess(type: String, position: Int, view: View)

    }


}
