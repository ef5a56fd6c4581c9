/*
 * Fragment that shows one banner image. newInstance stores the URL in the arguments bundle under
 * IMG_URL, and initView later reads it back and has Glide load it as a bitmap into iv_banner.
 */
package com.lk.xuu.ui.tab1

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.View

import com.bumptech.glide.Glide
import com.lk.baselib.ui.base.BaseFragment
import com.lk.xuu.R

class HomeBannerFragment : BaseFragment() {

    companion object {
        private const val IMG_URL = "img_url"
        fun newInstance(imgUrl: String): HomeBannerFragment {
            val fragment = HomeBannerFragment()
            val bundle = Bundle()
            bundle.putString(IMG_URL, imgUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_banner
    }

    override fun initView(view: View) {
        // The image view is looked up through getView() rather than the view parameter, so
        // getView()!! throws if the fragment's view is not yet set when initView runs.
        Glide.with(context!!)
            .asBitmap()
            .load(arguments?.getString(IMG_URL))
            .into(getView()!!.findViewById<AppCompatImageView>(R.id.iv_banner))
    }
}
