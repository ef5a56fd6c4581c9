// Stand-in for the Banner library's HolderCreator, written for this project: makes one holder per
// banner page.
package com.ms.banner.holder;

public interface HolderCreator<VH extends BannerViewHolder<?>> {

    VH createViewHolder();
}
