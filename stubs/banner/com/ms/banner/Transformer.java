// Stand-in for the Banner library's Transformer, written for this project: the page animations
// passed to Banner.setBannerAnimation.
package com.ms.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> ZoomOutSlide = ZoomOutSlideTransformer.class;

    private Transformer() {
    }

    /** Pages shrink and fade a little as they slide away from the centre. */
    public static class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            float distance = Math.min(1f, Math.abs(position));
            float scale = 1f - 0.15f * distance;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1f - 0.5f * distance);
        }
    }
}
