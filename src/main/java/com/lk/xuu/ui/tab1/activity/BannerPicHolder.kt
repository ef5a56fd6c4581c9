/*
 * Banner page that shows only a picture. createView inflates the layout and keeps its image view,
 * and onBind then loads the bean's URL into that view with Glide.
 */
package com.lk.xuu.ui.tab1.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.lk.xuu.R
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.custom.glide.GlideApp
import com.ms.banner.holder.BannerViewHolder

class BannerPicHolder: BannerViewHolder<Any> {

    lateinit var imageView: ImageView

    /**
     * data must be a BannerBean, and createView must already have run because imageView is
     * lateinit.
     */
    override fun onBind(context: Context, position: Int, data: Any) {
        GlideApp.with(context)
            .load((data as BannerBean).picUrl)
            .into(imageView)
    }

    override fun createView(context: Context): View {
        val v = LayoutInflater.from(context).inflate(R.layout.banner_pic_only, null)
        imageView = v.findViewById(R.id.iv_banner)
        return v
    }
}
