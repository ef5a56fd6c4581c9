/*
 * Shows a wallet screen. The coin count is read straight from UserManager's current user when the
 * screen is created, and the presenter is asked to load gifts. setupGif then fills in the count
 * for one gift.
 */
package com.lk.xuu.ui.tab4

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView

import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.xuu.R
import com.lk.xuu.bean.GifBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.MineWalletContract
import com.lk.xuu.ui.mvp.presenter.MineWalletPresenter

class MineWalletActivity : BasePresenterActivity<MineWalletPresenter, MineWalletContract.IMineWalletView>(), MineWalletContract.IMineWalletView {

    override fun createPresenter() = MineWalletPresenter()

    override fun getLayoutId() = R.layout.activity_mine_wallet

    override fun initToolbar(): Boolean {
        mToolbar.setTitle("我的财富")

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPresenter?.loadGif()

        // The count is read once in onCreate, so later coin changes show only when the screen is
        // created again.
        findViewById<AppCompatTextView>(R.id.tv_gold_num).text = "${UserManager.getInstance().currentUser.coin}金币"
    }

    override fun setupGif(gifList: List<GifBean>) {

        for(gift in gifList) {
            // Only a gift whose giftId is "1" updates the label. Any other entries are ignored,
            // and if several match, the last one wins.
            if(gift.giftId == "1") {
                findViewById<AppCompatTextView>(R.id.tv_papa_num).text = "啪啪：${gift.sum}"
            }
        }
    }
}
