// Stand-in for MagicIndicator's CommonNavigator, written for this project: a row of the adapter's
// title views (sharing the width in adjust mode, scrollable otherwise) with its indicator drawn on top.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private int selectedIndex;
    private int scrollPosition;
    private float scrollPositionOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean getAdjustMode() {
        return adjustMode;
    }

    /** With true the titles share the full width; otherwise they keep their width and scroll. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unlike the library, the adapter is not observed: a changed count or title view only shows
     * after setAdapter is called again.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (titleContainer != null) {
            build();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        indicator = null;
        scrollView = null;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            View view = (View) title;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(view, lp);
            titles.add(title);
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            // The indicator is added after the title row, so it draws over the titles; the library
            // by default keeps it beneath them.
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        selectTitles();
    }

    /**
     * Titles change only when a page is selected, unlike the library, which also reports enter and
     * leave progress to them while scrolling.
     */
    private void selectTitles() {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                titles.get(i).onSelected(i, count);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null || titleContainer == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            bounds.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        }
        indicator.onPositionDataProvide(bounds);
        indicator.onPageScrolled(scrollPosition, scrollPositionOffset, 0);
        if (changed) {
            scrollToSelected(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollPositionOffset = positionOffset;
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        if (scrollPositionOffset == 0f) {
            scrollPosition = position;
            if (indicator != null) {
                indicator.onPageScrolled(position, 0f, 0);
            }
        }
        selectTitles();
        scrollToSelected(true);
    }

    private void scrollToSelected(boolean smooth) {
        if (scrollView == null || selectedIndex < 0 || selectedIndex >= titleContainer.getChildCount()) {
            return;
        }
        View child = titleContainer.getChildAt(selectedIndex);
        int x = child.getLeft() - (scrollView.getWidth() - child.getWidth()) / 2;
        if (smooth) {
            scrollView.smoothScrollTo(x, 0);
        } else {
            scrollView.scrollTo(x, 0);
        }
    }
}
