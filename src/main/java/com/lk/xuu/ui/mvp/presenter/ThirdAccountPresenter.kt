package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UserBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.ThirdAccountContract
import com.lk.xuu.ui.mvp.model.impl.MineModel
import com.lk.xuu.ui.mvp.model.impl.ThirdAccountModel

/**
 * Presenter of ThirdAccountActivity: binds a QQ, WeChat or Weibo account to the current user.
 */
class ThirdAccountPresenter : BasePresenter<ThirdAccountContract.IThirdAccountView>(), ThirdAccountContract.IThirdAccountPresenter {

    private val model = ThirdAccountModel()
    private val mineModel = MineModel()

    /**
     * openType ("qq", "wechat" or "weibo") goes back to the view, which marks that platform bound.
     */
    override fun bindindThirdAccount(openId: String, openType: String, memo: String) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.bindSuccess(openType)
                refreshCurrentUser()
            }
        }
        model.bindThirdAccount(openId, openType, memo, observer)
        addDisposable(observer)
    }

    /**
     * The screen shows the bound platforms of the stored user when it opens, so the stored user
     * is reloaded from the server after a bind.
     */
    private fun refreshCurrentUser() {
        val observer = object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                UserManager.getInstance().currentUser = data
            }
        }
        mineModel.mineInfo(UserManager.getInstance().currentUser.id, observer)
        addDisposable(observer)
    }
}
