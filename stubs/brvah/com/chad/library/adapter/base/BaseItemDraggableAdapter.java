// Stand-in for BRVAH's BaseItemDraggableAdapter, written for this project: a BaseQuickAdapter whose
// rows start an ItemTouchHelper drag on long press and reorder the data while dragged.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper dragTouchHelper;
    private OnItemDragListener itemDragListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** Long-pressing a row then drags it with this helper (already attached to the list). */
    public void enableDragItem(ItemTouchHelper dragTouchHelper) {
        this.dragTouchHelper = dragTouchHelper;
        notifyDataSetChanged();
    }

    public void setOnItemDragListener(OnItemDragListener itemDragListener) {
        this.itemDragListener = itemDragListener;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (dragTouchHelper != null && !isFixedViewType(holder.getItemViewType())) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (dragTouchHelper != null) {
                        dragTouchHelper.startDrag(holder);
                    }
                    return true;
                }
            });
        }
    }

    public boolean isItemDraggable(RecyclerView.ViewHolder holder) {
        return dragTouchHelper != null && !isFixedViewType(holder.getItemViewType());
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (itemDragListener != null) {
            itemDragListener.onItemDragStart(holder, dataPosition(holder));
        }
    }

    /** Moves the dragged item to the target's place in the data and on screen. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataPosition(source);
        int to = dataPosition(target);
        if (from < 0 || to < 0 || from == to) {
            return;
        }
        List<T> data = getData();
        data.add(to, data.remove(from));
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (itemDragListener != null) {
            itemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (itemDragListener != null) {
            itemDragListener.onItemDragEnd(holder, dataPosition(holder));
        }
    }
}
