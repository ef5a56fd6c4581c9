/*
 * Pairs an argument-free gift loader with a view that receives a GifBean list through setupGif.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.GifBean

interface MineWalletContract {


    interface IMineWalletPresenter {

        fun loadGif()

    }

    interface IMineWalletView : IView {

        fun setupGif(gifList: List<GifBean>)

    }

}
