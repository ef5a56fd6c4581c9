/*
 * Collects the fields of a release form and hands submission to the presenter. The commit menu
 * item first checks all seven text fields with Utils.verifyEditParam. If they pass it calls
 * doRelease; if not it shows a toast. The getters implement the view contract by returning each
 * field's current text, the selected type code and the located city. releaseSuccess closes the
 * screen.
 */
package com.lk.xuu.ui.tab4

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.ui.mvp.contract.ReleaseActivityContract
import com.lk.xuu.ui.mvp.presenter.ReleaseActivityPresenter
import kotlinx.android.synthetic.main.activity_release_activity.*

class ReleaseActivityActivity : BasePresenterActivity<ReleaseActivityPresenter, ReleaseActivityContract.IReleaseActivityView>(), ReleaseActivityContract.IReleaseActivityView {
    // Supplies the presenter instance that the rest of the class reaches as mPresenter, which is
    // null-checked before use.
    override fun createPresenter(): ReleaseActivityPresenter = ReleaseActivityPresenter()

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.release_activity_title)
        return true
    }

    override fun getPic(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }
    override fun getLayoutId(): Int = R.layout.activity_release_activity

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_release_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_commit -> {
                // All seven fields go to one check, and doRelease runs only when it passes. If any
                // field fails, nothing is sent and only the toast appears.
                if (Utils.verifyEditParam(et_title, et_name, et_claim, et_desc, et_time, et_address, et_price)){
                    mPresenter?.doRelease()
                }else{
                    ToastUtils.showShort(R.string.release_activity_info_not_fill)
                }
            }
        }
        // Whatever the item, the call falls through to super and returns its result, so the base
        // class can still handle items such as toolbar navigation.
        return super.onOptionsItemSelected(item)
    }

    override fun releaseSuccess() {
        finish()
    }

    override fun getReleaseTitle(): String {
        return et_title.text.toString()
    }

    override fun getSponsor(): String {
        return et_name.text.toString()
    }

    override fun getClaim(): String {
       return et_claim.text.toString()
    }

    // Maps the checked radio button to a type code. TV gives "1", Movie "2" and Business "3". With
    // nothing checked, checkedRadioButtonId is -1, which falls into else and also gives "1", so an
    // unselected form is sent as TV.
    override fun getType(): String {
        return when(radioGroup.checkedRadioButtonId){
            R.id.radioBtnTv-> "1"
            R.id.radioBtnMovie-> "2"
            R.id.radioBtnBusiness-> "3"
            else ->"1"
        }
    }

    override fun getDesc(): String {
        return et_desc.text.toString()
    }

    override fun getTime(): String {
        return et_time.text.toString()
    }

    override fun getAddress(): String {
        return et_address.text.toString()
    }

    override fun getPrice(): String {
        return et_price.text.toString()
    }

    // The city comes from LocationManager's current city rather than a form field, so
    // verifyEditParam never checks it.
    override fun getCity(): String {
        return LocationManager.getCurrentCity().name
    }
}
