/*
 * Lists program videos by name as checkboxes with single selection. Clicking a row stores its
 * index through setSelect, and the full refresh that follows rebinds every row so only the
 * matching one stays checked. The clicked index and its video are then passed to the listener.
 * setData replaces the list and refreshes but keeps the previous selected index, so that index
 * then refers to the new list.
 */
package com.lk.xuu.ui.tab1.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lk.xuu.R;
import com.lk.xuu.bean.ProgramVideoBean;

import java.util.ArrayList;
import java.util.List;

public class ProgramPlayProgramListAdapter extends RecyclerView.Adapter<ProgramPlayProgramListAdapter.PViewHolder> {
    private Context mContext;
    private List<ProgramVideoBean> mData = new ArrayList<>();
    /**
     * -1 means no video is selected.
     */
    private int mSelectPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public ProgramPlayProgramListAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public PViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_program_play_program, parent, false);
        return new PViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PViewHolder holder, int position) {
        // Checked state is set on both branches because holders are recycled and would otherwise
        // keep an old row's state.
        holder.mCheckBox.setText(mData.get(position).getName());
        if (mSelectPosition == position) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }

        holder.itemView.setOnClickListener(v -> {
            // The selection is updated before the listener runs, so the listener sees the new
            // mSelectPosition.
            setSelect(position);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, mData.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<ProgramVideoBean> data) {
        // The caller's list becomes the adapter's data directly.
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setSelect(int position) {
        this.mSelectPosition = position;
        notifyDataSetChanged();
    }

    class PViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCheckBox;

        PViewHolder(View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.tv_tag);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ProgramVideoBean videoBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
