/*
 * Declares an argument-free photo loader. The user is exposed by the view's getUserId, and results
 * are MinePhotoBean list data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.MinePhotoBean

interface MinePhotoContract {



    interface IMinePhotoPresenter {

        fun loadData()

    }

    interface IMinePhotoView : IListDataView<MinePhotoBean> {

        fun getUserId(): String

    }

}
