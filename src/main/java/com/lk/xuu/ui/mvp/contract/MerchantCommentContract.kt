/*
 * Pairs a MerchantCommentBean list view, which exposes a merchant id string, with a presenter that
 * has a parameterless commentList.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.MerchantCommentBean

interface MerchantCommentContract{
    interface IMerchantCommentView : IListDataView<MerchantCommentBean> {
        fun getMerchantId(): String
    }

    interface IMerchantCommentPresenter{
        fun commentList()
    }

}
