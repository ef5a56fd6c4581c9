package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.UserBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.MineContract
import com.lk.xuu.ui.mvp.model.impl.MineModel
import com.lk.xuu.ui.mvp.model.impl.UShowModel

/**
 * Presenter of MineFragment: the current user's profile card, works and daily check-in.
 */
class MinePresenter : BasePresenter<MineContract.IMineView>(), MineContract.IMinePresenter {

    private val mineModel = MineModel()
    private val uShowModel = UShowModel()

    /**
     * The page comes from the caller. "s" asks for submitted works, not drafts.
     */
    override fun loadMineVideo(page: Int) {
        val observer = object : RxObserver<List<HomeVideoBean>>(this) {
            override fun onSuccess(data: List<HomeVideoBean>) {
                view.setupMineVideo(data)
            }
        }
        uShowModel.uShowListByUser(UserManager.getInstance().currentUser.id, "s", page, observer)
        addDisposable(observer)
    }

    override fun doSign() {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                view.signSuccess()
            }
        }
        mineModel.doSign(observer)
        addDisposable(observer)
    }

    override fun loadMineInfo() {
        val observer = object : RxObserver<UserBean>(this) {
            override fun onSuccess(data: UserBean) {
                // Kept as the current user, as the login keeps it, so other screens (the wallet) read it.
                UserManager.getInstance().currentUser = data
                view.setupMineInfo(data)
            }
        }
        mineModel.mineInfo(UserManager.getInstance().currentUser.id, observer)
        addDisposable(observer)
    }
}
