// Stand-in for MagicIndicator's LinePagerIndicator, written for this project: a line along the bottom
// under the selected title that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    /**
     * Only two modes exist here; the library also has a wrap-content mode, which this stub treats
     * as match-edge.
     */
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private final float lineHeight;
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> titleBounds = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.FILL);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColors(Integer... colors) {
        this.colors = new ArrayList<>(Arrays.asList(colors));
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleBounds.isEmpty()) {
            return;
        }
        Rect current = titleBounds.get(Math.max(0, Math.min(position, titleBounds.size() - 1)));
        Rect next = titleBounds.get(Math.max(0, Math.min(position + 1, titleBounds.size() - 1)));
        float currentLeft = lineLeft(current);
        float nextLeft = lineLeft(next);
        float currentRight = lineRight(current);
        float nextRight = lineRight(next);
        line.left = currentLeft + (nextLeft - currentLeft) * positionOffset;
        line.right = currentRight + (nextRight - currentRight) * positionOffset;
        if (!colors.isEmpty()) {
            // The library blends the two pages' colours by the offset; here the colour jumps at
            // each position, cycling through the list.
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        invalidate();
    }

    private float lineLeft(Rect title) {
        return mode == MODE_EXACTLY ? title.left + (title.width() - lineWidth) / 2f : title.left;
    }

    private float lineRight(Rect title) {
        return mode == MODE_EXACTLY ? lineLeft(title) + lineWidth : title.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (line.right <= line.left) {
            return;
        }
        line.bottom = getHeight();
        line.top = getHeight() - lineHeight;
        // Corners are rounded by half the line height, while the library draws square corners
        // unless a round radius is set.
        canvas.drawRoundRect(line, lineHeight / 2f, lineHeight / 2f, paint);
    }
}
