// Stand-in for MagicIndicator's IPagerIndicator, written for this project: an indicator view (a View)
// drawn over a CommonNavigator's titles and moved with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    /** The bounds of each title view, in the indicator's coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
