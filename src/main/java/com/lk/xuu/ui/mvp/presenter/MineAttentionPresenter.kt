/*
 * Loads the user's paged attention list and toggles attention on single users. doAttention picks
 * the UShowModel request from the current attention flag, and attentionObserver uses the same flag
 * to choose which view callback reports success, so both branches must stay in step.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.mvp.contract.MineAttentionContract
import com.lk.xuu.ui.mvp.model.impl.MineModel
import com.lk.xuu.ui.mvp.model.impl.UShowModel

class MineAttentionPresenter : BasePresenter<MineAttentionContract.IMineAttentionView>(), MineAttentionContract.IMineAttentionPresenter {

    private val model = MineModel()
    private val uShowModel = UShowModel()

    override fun loadData() {
        mineAttentionObserver().also {
            model.mineAttention(view.getPage(), it)
        }.addDisposable()
    }

    override fun doAttention(attentionUserId: String, position: Int, attention: Boolean) {
        attentionObserver(position, attention).also {
            // attention describes the state before the tap: false sends attention, true sends
            // cancelAttention.
            if (!attention) {
                uShowModel.attention(attentionUserId, it)
            } else {
                uShowModel.cancelAttention(attentionUserId, it)
            }
        }.addDisposable()
    }

    private fun mineAttentionObserver(): RxPageListObserver<UserBean> {
        return object : RxPageListObserver<UserBean>(this) {
            override fun onSuccess(data: List<UserBean>) { }
        }
    }

    private fun attentionObserver(position: Int, attention: Boolean): RxObserver<String> {
        return object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                // Example: attention true at position 3 sends cancelAttention, and on success
                // calls view.cancelAttentionSuccess(3).
                if (attention) {
                    view.cancelAttentionSuccess(position)
                } else {
                    view.attentionSuccess(position)
                }
            }
        }
    }
}
