/*
 * Singleton factory for the top banner's pages; each call returns a new BannerPicHolder.
 */
package com.lk.xuu.ui.tab1.activity

import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.holder.HolderCreator

object BannerHolderCreator : HolderCreator<BannerViewHolder<Any>> {
    override fun createViewHolder(): BannerPicHolder = BannerPicHolder()
}
