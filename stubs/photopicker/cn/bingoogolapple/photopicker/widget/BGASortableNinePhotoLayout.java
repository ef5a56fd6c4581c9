// Stand-in for the BGAPhotoPicker library's BGASortableNinePhotoLayout, written for this project: an
// editable 3-column grid of images (Glide) with delete badges, an add tile and long-press drag to reorder.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class BGASortableNinePhotoLayout extends RecyclerView {

    private static final int COLUMNS = 3;
    private static final int MAX_ITEM_COUNT = 9;
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    private final ArrayList<String> data = new ArrayList<String>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private Delegate delegate;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs only goes to RecyclerView here, so this stub always has 3 columns and at most 9
     * photos, unlike the library, which reads its column count, maximum photo count and other
     * options from its XML attributes.
     */
    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        setAdapter(adapter);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void addLastItem(String photo) {
        if (photo != null && photo.length() > 0 && data.size() < MAX_ITEM_COUNT) {
            data.add(photo);
            adapter.notifyDataSetChanged();
        }
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos == null) {
            return;
        }
        for (String photo : photos) {
            if (photo != null && photo.length() > 0 && data.size() < MAX_ITEM_COUNT) {
                data.add(photo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A cell as tall as it is wide. */
    private static final class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private static final class Holder extends ViewHolder {
        final ImageView image;
        final ImageView delete;

        Holder(View itemView, ImageView image, ImageView delete) {
            super(itemView);
            this.image = image;
            this.delete = delete;
        }
    }

    private final class PhotoAdapter extends Adapter<Holder> {

        @Override
        public int getItemCount() {
            return data.size() < MAX_ITEM_COUNT ? data.size() + 1 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position < data.size() ? TYPE_PHOTO : TYPE_ADD;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            SquareLayout cell = new SquareLayout(context);
            cell.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            cell.setPadding(dp(3), dp(3), dp(3), dp(3));
            ImageView image = new ImageView(context);
            image.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView delete = null;
            if (viewType == TYPE_PHOTO) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                delete = new ImageView(context);
                delete.setImageResource(android.R.drawable.ic_delete);
                cell.addView(delete, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END));
            } else {
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(android.R.drawable.ic_input_add);
            }
            final Holder holder = new Holder(cell, image, delete);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == NO_POSITION || delegate == null) {
                        return;
                    }
                    if (position < data.size()) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    } else {
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data);
                    }
                }
            });
            if (delete != null) {
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == NO_POSITION || position >= data.size()) {
                            return;
                        }
                        if (delegate != null) {
                            delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                        } else {
                            removeItem(position);
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            if (getItemViewType(position) == TYPE_PHOTO) {
                Glide.with(holder.image.getContext()).load(data.get(position))
                        .apply(RequestOptions.centerCropTransform()).into(holder.image);
            }
        }
    }

    private final class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            if (viewHolder.getItemViewType() != TYPE_PHOTO) {
                return 0;
            }
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            if (target.getItemViewType() != TYPE_PHOTO) {
                return false;
            }
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from == NO_POSITION || to == NO_POSITION) {
                return false;
            }
            data.add(to, data.remove(from));
            adapter.notifyItemMoved(from, to);
            if (delegate != null) {
                delegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, from, to, data);
            }
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }
    }

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }
}
