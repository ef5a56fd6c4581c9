package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.VideoMusicBean
import com.lk.xuu.ui.mvp.contract.ChooseMusciListContract
import com.lk.xuu.ui.mvp.model.impl.ReleaseVideoModel

/**
 * Presenter of one music category's list (ChooseMusicFragment), through ChooseMusciListContract.
 */
class ChooseMusicListPresenter : BasePresenter<ChooseMusciListContract.IChooseMusciListView>(), ChooseMusciListContract.IChooseMusciListPresenter {

    private val model = ReleaseVideoModel()

    /**
     * Category and page are read from the view on each call.
     */
    override fun loadData() {
        val observer = object : RxPageListObserver<VideoMusicBean>(this) {
            override fun onSuccess(data: List<VideoMusicBean>) {}
        }
        model.musicList(view.getType(), view.getPage(), observer)
        addDisposable(observer)
    }
}
