/*
 * Pairs a VideoMusicBean list view, which exposes a type string, with a presenter that has a
 * single parameterless loadData.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.VideoMusicBean

interface ChooseMusciListContract {
    interface IChooseMusciListView : IListDataView<VideoMusicBean> {
        fun getType(): String
    }

    interface IChooseMusciListPresenter {
        fun loadData()
    }
}
