/*
 * Presenter for the message view, with no members beyond what BasePresenter supplies.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.ui.mvp.contract.MessageContract

class MessagePresenter : BasePresenter<MessageContract.IMessageView>(), MessageContract.IMessagePresenter
