// Stand-in for FlycoTabLayout's SlidingTabLayout, written for this project: a horizontal strip of
// title views with an underline; tapping a title selects that pager page and the strip follows the pager.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one equal-width title per page and draws a fixed 2dp by 20dp underline in the theme's
 * colorAccent that slides with the pager's scroll offset. Unlike FlycoTabLayout, this stub ignores
 * the layout's tl_ attributes, so sizes and text colors stay fixed. Its setViewPager also makes no
 * checks, where the real one throws IllegalStateException for a null pager or adapter, empty
 * titles, or a title count unlike the page count.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int NORMAL_TEXT_COLOR = 0xFF999999;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int indicatorWidth;

    private ViewPager viewPager;
    private int currentTab;
    private float currentPositionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        indicatorWidth = dp(20);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        indicatorPaint.setColor(a.getColor(0, SELECTED_TEXT_COLOR));
        a.recycle();
    }

    /** Shows one tab per title and keeps the selection in step with the pager. */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(dp(15), 0, dp(15), 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SlidingTabLayout.this.viewPager != null) {
                        SlidingTabLayout.this.viewPager.setCurrentItem(index);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentTab = position;
                currentPositionOffset = positionOffset;
                scrollToCurrentTab();
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                currentPositionOffset = 0f;
                updateTabSelection(position);
            }
        });
        currentTab = viewPager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabSelection(currentTab);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_TEXT_COLOR : NORMAL_TEXT_COLOR);
        }
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        int offset = (int) (currentPositionOffset * tab.getWidth());
        smoothScrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentPositionOffset > 0f) {
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * currentPositionOffset;
        }
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - indicatorWidth / 2f, bottom - indicatorHeight,
                center + indicatorWidth / 2f, bottom, indicatorPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
