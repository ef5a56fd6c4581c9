package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.MinePhotoBean
import com.lk.xuu.ui.mvp.contract.MinePhotoContract
import com.lk.xuu.ui.mvp.model.impl.MineModel

/**
 * Presenter of a user's photo album (MinePhotoFragment).
 */
class MinePhotoPresenter : BasePresenter<MinePhotoContract.IMinePhotoView>(), MinePhotoContract.IMinePhotoPresenter {

    private val model = MineModel()

    /**
     * The album belongs to the user the view shows, not necessarily the current user.
     */
    override fun loadData() {
        val observer = object : RxPageListObserver<MinePhotoBean>(this) {
            override fun onSuccess(data: List<MinePhotoBean>) {}
        }
        model.minePhoto(view.getUserId(), view.getPage(), observer)
        addDisposable(observer)
    }
}
