/*
 * Shows the merchant's name, license, site, phone and hours, which it takes from the host activity
 * through MerchantInfoCallback rather than from arguments. It also opens FeedbackActivity from the
 * report view. The host is captured in onAttach, so it is known before initView reads the values.
 */
package com.lk.xuu.ui.tab1.course

import android.content.Context
import android.content.Intent
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.lk.baselib.ui.base.BaseFragment
import com.lk.xuu.R
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.ui.tab4.FeedbackActivity

class MerchantInfoFragment : BaseFragment() {

    private var mMerchantInfoCallback: MerchantInfoCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_merchant_info
    }

    override fun initView(view: View) {
        // Values are read once, when the view is built. If the host has no detail yet, or does not
        // implement the callback, each field gets null text.
        getView()!!.findViewById<AppCompatTextView>(R.id.tv_name).text = mMerchantInfoCallback?.getMerchantInfo()?.academyName
        getView()!!.findViewById<AppCompatTextView>(R.id.tv_type).text = mMerchantInfoCallback?.getMerchantInfo()?.businessLicense
        getView()!!.findViewById<AppCompatTextView>(R.id.tv_site).text = mMerchantInfoCallback?.getMerchantInfo()?.site
        getView()!!.findViewById<AppCompatTextView>(R.id.tv_phone).text = mMerchantInfoCallback?.getMerchantInfo()?.phone
        getView()!!.findViewById<AppCompatTextView>(R.id.tv_time).text = mMerchantInfoCallback?.getMerchantInfo()?.businessHours
        getView()!!.findViewById<AppCompatTextView>(R.id.tv_report).setOnClickListener {
            val intent = Intent(context, FeedbackActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the interface leaves the callback null.
        if (context is MerchantInfoCallback) {
            mMerchantInfoCallback = context
        }
    }


    interface MerchantInfoCallback {
        fun getMerchantInfo(): MerchantDetailBean.Academy?
    }
}
