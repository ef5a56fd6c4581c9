// Stand-in for the Banner library's OnBannerListener, written for this project: told the index of a
// tapped banner page.
package com.ms.banner.listener;

public interface OnBannerListener {

    void onBannerClick(int position);
}
