package com.lk.xuu.ui.mvp.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.UserBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.manager.uploadPictures
import com.lk.xuu.ui.mvp.contract.MineInfoContract
import com.lk.xuu.ui.mvp.model.impl.MineModel

/**
 * Presenter of MineInfoActivity: loads and updates the current user's profile.
 */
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
     * A newly chosen avatar and the album photos on the screen are uploaded first, as the app's
     * other pictures are (uploadPictures), and go out as their keys (photos joined by ","); with no
     * new avatar the stored one is kept. Real name, id card and birthday are not on this screen and
     * go out empty.
     */
    override fun doEdit() {
        val observer = object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                // Other screens read the profile from the stored user, so the updated one replaces it.
                UserManager.getInstance().currentUser = data
                view.updateSuccess(data)
            }
        }
        addDisposable(uploadPictures(listOf(view.getAvatar()) + view.getPhoto()).subscribe({ pictures ->
            val avatar = pictures[0].ifEmpty { UserManager.getInstance().currentUser.avatar }
            model.mineInfoUpdate(view.getUsername(), avatar, "", "", view.getSex(), view.getSignature(), view.getDesc(),
                    pictures.drop(1).joinToString(","), "", observer)
            addDisposable(observer)
        }, { ToastUtils.showShort(it.message) }))
    }
}
