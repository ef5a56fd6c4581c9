// Presenter of MineInfoActivity: loads and updates the current user's profile.
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UserBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.MineInfoContract
import com.lk.xuu.ui.mvp.model.impl.MineModel

class MineInfoPresenter : BasePresenter<MineInfoContract.IMineInfoView>(), MineInfoContract.IMineInfoPresenter {

    private val model = MineModel()

    override fun loadMineInfo() {
        val observer = object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                view.setupMineInfo(data)
            }
        }
        model.mineInfo(UserManager.getInstance().currentUser.id, observer)
        addDisposable(observer)
    }

    /**
     * No picture upload exists, so a newly chosen avatar and the album photos go out as the paths
     * the view holds (photos joined by ","); with no new avatar the stored one is kept. Real name,
     * id card and birthday are not on this screen and go out empty.
     */
    override fun doEdit() {
        val observer = object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                // Other screens read the profile from the stored user, so the updated one replaces it.
                UserManager.getInstance().currentUser = data
                view.updateSuccess(data)
            }
        }
        val avatar = if (view.getAvatar().isEmpty()) UserManager.getInstance().currentUser.avatar else view.getAvatar()
        model.mineInfoUpdate(view.getUsername(), avatar, "", "", view.getSex(), view.getSignature(), view.getDesc(),
                view.getPhoto().joinToString(","), "", observer)
        addDisposable(observer)
    }
}
