/*
 * Pairs a view that exposes a merchant id and accepts MerchantDetailBean.Tag lists with a
 * presenter that has a parameterless merchantTags.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.MerchantDetailBean

interface MerchantCourseContract {
    interface IMerchantCourseView : IView {
        fun getMerchantId(): String
        fun setupCourse(tagList: List<MerchantDetailBean.Tag>)
    }

    interface IMerchantCoursePresenter {
        fun merchantTags()
    }
}
