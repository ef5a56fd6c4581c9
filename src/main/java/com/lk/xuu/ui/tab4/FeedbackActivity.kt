/*
 * Collects feedback text and a phone number and hands submission to FeedbackPresenter. The commit
 * menu item validates the fields first. The presenter reads them back through getContent and
 * getPhone and calls commitSuccess, which closes the screen.
 */
package com.lk.xuu.ui.tab4

import android.view.Menu
import android.view.MenuItem

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.ui.mvp.contract.FeedbackContract
import com.lk.xuu.ui.mvp.presenter.FeedbackPresenter

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BasePresenterActivity<FeedbackPresenter, FeedbackContract.IFeedbackView>(), FeedbackContract.IFeedbackView {
    override fun createPresenter() = FeedbackPresenter()

    override fun getLayoutId() = R.layout.activity_feedback

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.feedback_title)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_feedback, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_commit
            -> {
                // The phone is checked only when Utils.verifyEditParam accepts both fields. Only
                // an exact mobile number, as judged by RegexUtils.isMobileExact, reaches the
                // presenter; otherwise a toast is shown.
                if (Utils.verifyEditParam(et_content, et_phone)) {
                    if(!RegexUtils.isMobileExact(et_phone.text.toString())) {
                        ToastUtils.showShort(R.string.activity_detail_toast_not_phone)
                    } else {
                        mPresenter?.commit()
                    }
                }
            }
        }
        // The base class result is returned whichever item was chosen, including after a commit.
        return super.onOptionsItemSelected(item)
    }

    override fun commitSuccess() {
        finish()
    }

    override fun getContent(): String {
        return et_content.text.toString()
    }

    override fun getPhone(): String {
        return et_phone.text.toString()
    }
}
