// Stand-in for the BGAPhotoPicker library's BGANinePhotoLayout, written for this project: shows the
// given image urls/paths in a grid (one large, four as 2x2, else rows of three) with Glide; reports taps.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends ViewGroup implements View.OnClickListener {

    private final ArrayList<String> data = new ArrayList<String>();
    private final int spacing;
    private Delegate delegate;
    private int currentClickItemPosition;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The library reads spacing, corner radius, placeholder and whether a lone photo is shown
        // large from XML attributes; this stub ignores attrs and always uses 4dp spacing, square
        // gray cells and a large single photo.
        spacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        data.clear();
        if (photos != null) {
            for (String photo : photos) {
                if (photo != null && photo.trim().length() > 0) {
                    data.add(photo.trim());
                }
            }
        }
        while (getChildCount() > data.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < data.size()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.LTGRAY);
            imageView.setOnClickListener(this);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < data.size(); i++) {
            Glide.with(getContext()).load(data.get(i)).apply(RequestOptions.centerCropTransform())
                    .into((ImageView) getChildAt(i));
        }
        requestLayout();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    public String getCurrentClickItem() {
        return currentClickItemPosition < data.size() ? data.get(currentClickItemPosition) : null;
    }

    public int getCurrentClickItemPosition() {
        return currentClickItemPosition;
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        if (position < 0 || position >= data.size()) {
            return;
        }
        currentClickItemPosition = position;
        if (delegate != null) {
            delegate.onClickNinePhotoItem(this, v, position, data.get(position), data);
        }
    }

    private int columns() {
        int count = data.size();
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        int third = Math.max(0, (width - 2 * spacing) / 3);
        return data.size() == 1 ? third * 2 + spacing : third;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        int count = data.size();
        int height = 0;
        if (count > 0) {
            int cell = cellSize(width - getPaddingLeft() - getPaddingRight());
            int rows = (count + columns() - 1) / columns();
            height = rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
            int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (cell + spacing);
            int top = getPaddingTop() + (i / columns) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }
}
