/*
 * release takes no arguments; content and selected images come from the view as strings.
 * releaseSuccess gets back the new article's id.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView

interface ReleaseTextContract {

    interface IReleaseTextPresenter {

        fun release()

    }

    interface IReleaseTextView : IView {

        fun getContent(): String

        fun getSelectImage(): ArrayList<String>

        fun releaseSuccess(articleId: String)

    }

}
