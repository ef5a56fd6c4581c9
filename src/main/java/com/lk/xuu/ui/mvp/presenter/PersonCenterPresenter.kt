package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UserBean
import com.lk.xuu.ui.mvp.contract.PersonCenterContract
import com.lk.xuu.ui.mvp.model.impl.MineModel
import com.lk.xuu.ui.mvp.model.impl.UShowModel

/**
 * Presenter of PersonCenterActivity: a user's profile and whether the current user follows them.
 */
class PersonCenterPresenter : BasePresenter<PersonCenterContract.IPersonCenterView>(), PersonCenterContract.IPersonCenterPresenter {

    private val mineModel = MineModel()
    private val uShowModel = UShowModel()

    /**
     * doAttention takes no argument, so the last known follow state is kept here. It starts as
     * not followed until isAttention answers.
     */
    private var mIsAttention = false

    override fun loadMineInfo() {
        val observer = object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                view.setupMineInfo(data)
            }
        }
        mineModel.mineInfo(view.getPersonUserId(), observer)
        addDisposable(observer)
    }

    /**
     * The server answers 1 when the current user follows this one.
     */
    override fun isAttention() {
        val observer = object : RxObserver<Int>(this) {
            override fun onSuccess(data: Int) {
                mIsAttention = data == 1
                view.showIsAttentionBtn(mIsAttention)
            }
        }
        uShowModel.isAttention(view.getPersonUserId(), observer)
        addDisposable(observer)
    }

    /**
     * Toggles: a followed user is unfollowed, anyone else is followed. The state changes only when
     * the server agrees.
     */
    override fun doAttention() {
        val cancel = mIsAttention
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                mIsAttention = !cancel
                if (cancel) {
                    view.cancelAttentionSuccess()
                } else {
                    view.attentionSuccess()
                }
            }
        }
        if (cancel) {
            uShowModel.cancelAttention(view.getPersonUserId(), observer)
        } else {
            uShowModel.attention(view.getPersonUserId(), observer)
        }
        addDisposable(observer)
    }
}
