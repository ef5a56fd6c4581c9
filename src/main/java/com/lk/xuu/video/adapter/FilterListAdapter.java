/*
 * Backs a RecyclerView of video-edit filter choices. Row 0 is a fixed entry with no filter, and
 * each later row shows one PLBuiltinFilter. Every row gets a name and a thumbnail decoded from the
 * app assets. Rows are offset by one against mFilters. A tap on a row's icon passes the raw
 * adapter position to the registered OnItemClickListener, so position 0 means no filter and
 * position n means mFilters[n - 1].
 */
package com.lk.xuu.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lk.xuu.R;
import com.qiniu.pili.droid.shortvideo.PLBuiltinFilter;

import java.io.IOException;
import java.io.InputStream;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {
    private Context mContext;
    private PLBuiltinFilter[] mFilters;
    /**
     * Read when the tap happens, not at bind time, so a listener set after rows are shown still
     * receives their taps; null makes taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * The array reference is stored as given and indexed directly during binding.
     */
    public FilterListAdapter(PLBuiltinFilter[] mFilters, Context mContext) {
        this.mFilters = mFilters;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // layout must hold views iv_icon and tv_name.
        return new FilterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_edit_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, final int position) {
        try {

            // Position 0 is the unfiltered entry; the built-in filters follow from position 1
            if (position == 0) {
                holder.mTvName.setText("标准");
                InputStream ims = mContext.getAssets().open("filters/none.png");
                Bitmap bitmap = BitmapFactory.decodeStream(ims);
                holder.mIvIcon.setImageBitmap(bitmap);
                holder.mIvIcon.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                });
                return;
            }
            // Shift past the leading entry; for example, position 3 shows mFilters[2].
            PLBuiltinFilter plBuiltinFilter = mFilters[position - 1];
            holder.mTvName.setText(plBuiltinFilter.getName());
            // The thumbnail path comes from the filter itself. If opening it throws, the name is
            // already set but the icon and click handler keep whatever the recycled holder last
            // showed.
            InputStream ims = mContext.getAssets().open(plBuiltinFilter.getAssetFilePath());
            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            holder.mIvIcon.setImageBitmap(bitmap);
            holder.mIvIcon.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the unfiltered entry, so 5 filters give 6 rows; a null array gives no
        // rows at all, not even the unfiltered one.
        return mFilters == null ? 0 : mFilters.length + 1;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the two child views once per row view, so rebinding does not search the layout
     * again.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;

        FilterViewHolder(View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
