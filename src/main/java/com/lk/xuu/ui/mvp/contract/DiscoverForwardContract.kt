/*
 * Pairs a view that exposes article id and content strings and has a forwardSuccess callback with
 * a presenter that has a parameterless doForward.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView

interface DiscoverForwardContract {
    interface IDiscoverForwardView : IView {
        fun getArticleId(): String
        fun getContent(): String
        fun forwardSuccess()
    }

    interface IDiscoverForwardPresenter {
        fun doForward()
    }
}
