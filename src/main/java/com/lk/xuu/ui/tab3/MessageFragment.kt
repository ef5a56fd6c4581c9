/*
 * Shows the message tab as an MVP fragment: it supplies a MessagePresenter and the
 * fragment_message layout to its base class, and its only view setup passes status_bar to
 * Utils.setViewHeightStatusBar.
 */
package com.lk.xuu.ui.tab3

import android.view.View

import com.lk.baselib.ui.base.BasePresenterFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.ui.mvp.contract.MessageContract
import com.lk.xuu.ui.mvp.presenter.MessagePresenter

import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment : BasePresenterFragment<MessagePresenter, MessageContract.IMessageView>(), MessageContract.IMessageView {
    override fun createPresenter(): MessagePresenter = MessagePresenter()

    override fun getLayoutId() = R.layout.fragment_message

    override fun initView(view: View) {
        Utils.setViewHeightStatusBar(status_bar)
    }
}
