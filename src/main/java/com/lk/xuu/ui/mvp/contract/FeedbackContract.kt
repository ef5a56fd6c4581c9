/*
 * Pairs a view that exposes content and phone strings and has a commitSuccess callback with a
 * presenter that has a parameterless commit.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView

interface FeedbackContract {
    interface IFeedbackView : IView {
        fun getContent(): String
        fun getPhone(): String
        fun commitSuccess()
    }

    interface IFeedbackPresenter {
        fun commit()
    }
}
