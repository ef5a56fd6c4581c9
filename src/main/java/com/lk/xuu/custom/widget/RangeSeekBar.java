/*
 * Keeps both thumbs as fractions of the bar and turns them into values with normalizedToValue and
 * into pixels with normalizedToScreen, so a change of width never moves the chosen range. A touch
 * picks a thumb with thumbAt on down, moves it through trackTouch, whose setters clamp it to 0..1
 * and keep normalizedMinCut between the thumbs, and ends in release on up or cancel. onDraw reads
 * the same fractions and pressedThumb to shade outside the range and light the held thumb.
 * setMin_cut_time moves no thumb already placed; only later sets and drags keep the new cut.
 */
package com.lk.xuu.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.lk.xuu.R;

/**
 * A bar with two thumbs that choose a range, e.g. the part of a video to keep. Values run from
 * absoluteMinValue to absoluteMaxValue (seconds for the video clipper); the thumbs never come
 * closer than the minimum cut. The listener hears the range on release, and also while dragging
 * when notifyWhileDragging is set.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        /**
         * @param action       the MotionEvent action of the touch (ACTION_MOVE while dragging,
         *                     ACTION_UP on release)
         * @param isMin        whether the moved thumb is the MIN one
         * @param pressedThumb the moved thumb
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin,
                Thumb pressedThumb);
    }

    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    // The thumbs as fractions 0..1 of the bar.
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * The minimum cut as a fraction of the bar; 0 lets the thumbs meet.
     */
    private double normalizedMinCut = 0d;
    private boolean notifyWhileDragging;
    /**
     * Null while no thumb is held; it picks which setter trackTouch calls and which thumb onDraw
     * lights.
     */
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private final float thumbWidth;
    private final float barHeight;
    private final int accentColor;

    public RangeSeekBar(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        density = context.getResources().getDisplayMetrics().density;
        thumbWidth = 14 * density;
        barHeight = 48 * density;
        accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        setFocusable(true);
    }

    public long getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public void setSelectedMinValue(long value) {
        setNormalizedMinValue(valueToNormalized(value));
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMaxValue(long value) {
        setNormalizedMaxValue(valueToNormalized(value));
    }

    /** The smallest range that can be chosen, in the same unit as the values. */
    public void setMin_cut_time(long minCutTime) {
        long span = absoluteMaxValue - absoluteMinValue;
        // With values 0..60 and a minimum cut of 3, the cut is 0.05; a span of zero or less gives
        // 0 rather than dividing by it, and a cut longer than the span becomes 1.
        normalizedMinCut = span <= 0 ? 0d : Math.min(1d, Math.max(0d, (double) minCutTime / span));
    }

    public boolean isNotifyWhileDragging() {
        return notifyWhileDragging;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void setNormalizedMinValue(double value) {
        // With max at 0.5 and a cut of 0.05, asking for 0.6 gives 0.45.
        normalizedMinValue = Math.max(0d, Math.min(value, normalizedMaxValue - normalizedMinCut));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        // With min at 0.4 and a cut of 0.05, asking for 0.3 gives 0.45.
        normalizedMaxValue = Math.min(1d, Math.max(value, normalizedMinValue + normalizedMinCut));
        invalidate();
    }

    private long normalizedToValue(double normalized) {
        // With values 0..60, 0.333 gives 19.98, which rounds to 20.
        return Math.round(absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue));
    }

    private double valueToNormalized(long value) {
        long span = absoluteMaxValue - absoluteMinValue;
        if (span <= 0) {
            return 0d;
        }
        // Values outside the range clamp to its ends: with 0..60, -5 gives 0 and 75 gives 1.
        return Math.min(1d, Math.max(0d, (double) (value - absoluteMinValue) / span));
    }

    /** The track runs between the thumbs' inner edges at 0 and 1. */
    private float normalizedToScreen(double normalized) {
        float left = getPaddingLeft() + thumbWidth;
        float width = getWidth() - getPaddingRight() - thumbWidth - left;
        // At density 2, width 300 and no padding, thumbs are 28px, the track is 28..272, and 0.5
        // maps to 150.
        return (float) (left + normalized * width);
    }

    private double screenToNormalized(float x) {
        float left = getPaddingLeft() + thumbWidth;
        float width = getWidth() - getPaddingRight() - thumbWidth - left;
        // The view is not laid out yet or is narrower than two thumbs.
        if (width <= 0) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (x - left) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a width limit the bar takes 200dp.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) barHeight + getPaddingTop() + getPaddingBottom();
        // The height is bar plus padding, cut down to any given size but never stretched to a
        // larger one.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        float border = 2 * density;

        // Shade outside the range.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        // Each shade stops at the outer edge of its thumb, which sits outside the range.
        canvas.drawRect(getPaddingLeft(), top, minX - thumbWidth, bottom, paint);
        canvas.drawRect(maxX + thumbWidth, top, getWidth() - getPaddingRight(), bottom, paint);

        // The range's top and bottom edges.
        paint.setColor(accentColor);
        canvas.drawRect(minX, top, maxX, top + border, paint);
        canvas.drawRect(minX, bottom - border, maxX, bottom, paint);

        drawThumb(canvas, minX - thumbWidth, top, bottom, pressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, top, bottom, pressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float left, float top, float bottom, boolean pressed) {
        paint.setColor(pressed ? Color.WHITE : accentColor);
        rect.set(left, top, left + thumbWidth, bottom);
        canvas.drawRoundRect(rect, 3 * density, 3 * density, paint);
        // A grip line in the middle.
        paint.setColor(pressed ? accentColor : Color.WHITE);
        float middle = left + thumbWidth / 2;
        // The grip is a third of the thumb's height and two density units wide.
        float gripHalf = (bottom - top) / 6;
        float centreY = (top + bottom) / 2;
        canvas.drawRect(middle - density, centreY - gripHalf, middle + density, centreY + gripHalf, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                // Returning false on down leaves the whole gesture to the parents, so a touch away
                // from both thumbs does nothing here.
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag once it moves sideways.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves with no thumb held are still taken, so nothing else gets them.
                if (pressedThumb != null) {
                    trackTouch(event);
                    if (notifyWhileDragging) {
                        notifyListener(MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTouch(event);
                    // Release always notifies, whatever notifyWhileDragging is; it runs before
                    // release because release clears the thumb the listener is given.
                    notifyListener(MotionEvent.ACTION_UP);
                }
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel keeps the thumb where it was last tracked but tells the listener
                // nothing.
                release();
                return true;
            default:
                return true;
        }
    }

    /** The thumb under x, the nearer one when both are within reach, or null. */
    private Thumb thumbAt(float x) {
        // The MIN thumb spans minX - thumbWidth to minX and the MAX thumb maxX to maxX +
        // thumbWidth, so these are their middles.
        float minCentre = normalizedToScreen(normalizedMinValue) - thumbWidth / 2;
        float maxCentre = normalizedToScreen(normalizedMaxValue) + thumbWidth / 2;
        // At density 2 a thumb is 28px and a touch counts within 42px of its middle; on a tie MIN
        // wins.
        float reach = thumbWidth * 1.5f;
        float toMin = Math.abs(x - minCentre);
        float toMax = Math.abs(x - maxCentre);
        if (toMin > reach && toMax > reach) {
            return null;
        }
        return toMin <= toMax ? Thumb.MIN : Thumb.MAX;
    }

    private void trackTouch(MotionEvent event) {
        // The MIN thumb sits left of its value and the MAX thumb right of it, so a finger on a
        // thumb's middle is half a thumb away from the value.
        if (pressedThumb == Thumb.MIN) {
            // A finger on the MIN thumb's middle, minX - thumbWidth / 2, gives back minX, so
            // pressing a thumb does not make it jump.
            setNormalizedMinValue(screenToNormalized(event.getX() + thumbWidth / 2));
        } else if (pressedThumb == Thumb.MAX) {
            setNormalizedMaxValue(screenToNormalized(event.getX() - thumbWidth / 2));
        }
    }

    private void notifyListener(int action) {
        if (listener != null) {
            // isMin and pressedThumb say the same thing in two forms.
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    private void release() {
        pressedThumb = null;
        setPressed(false);
        invalidate();
    }
}
