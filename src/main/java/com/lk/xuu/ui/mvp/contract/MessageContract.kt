/*
 * Both interfaces are empty; the view only inherits IView.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView

interface MessageContract {
    interface IMessageView : IView
    interface IMessagePresenter
}
