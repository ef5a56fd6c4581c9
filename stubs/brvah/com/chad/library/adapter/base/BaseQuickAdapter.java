// Stand-in for BRVAH's BaseQuickAdapter, written for this project: a RecyclerView adapter over a data
// list with one header row, one footer row, an empty view, a load-more row and click listeners.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps one data list behind a RecyclerView and lays out its rows in a fixed order: one header row
 * holding every header view, the data rows, one footer row, then a load-more row. While the list
 * is empty and an empty view is set, that view replaces all of them, except the header after
 * setHeaderAndEmpty(true).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    static final int HEADER_VIEW = 0x10000111;
    static final int LOADING_VIEW = 0x10000222;
    static final int FOOTER_VIEW = 0x10000333;
    static final int EMPTY_VIEW = 0x10000555;

    private static final int LOAD_DEFAULT = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    private final int itemLayoutId;
    private List<T> itemList;
    private MultiTypeDelegate<T> typeDelegate;

    private LinearLayout headerContainer;
    private LinearLayout footerContainer;
    private FrameLayout emptyContainer;
    private View emptyContentView;
    private boolean keepHeaderWithEmpty;

    private RecyclerView attachedRecyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;

    private RequestLoadMoreListener requestLoadMoreListener;
    private int loadMoreState = LOAD_DEFAULT;
    private boolean loadMoreEndHidden;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.itemLayoutId = layoutResId;
        this.itemList = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return itemList;
    }

    /** The item at a data position, or null when the position is outside the data. */
    public T getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    public void setNewData(List<T> data) {
        this.itemList = data == null ? new ArrayList<T>() : data;
        loadMoreState = LOAD_DEFAULT;
        loadMoreEndHidden = false;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        itemList.add(item);
        notifyInserted(itemList.size() - 1, 1);
    }

    public void addData(int position, T item) {
        itemList.add(position, item);
        notifyInserted(position, 1);
    }

    public void addData(Collection<? extends T> newData) {
        int start = itemList.size();
        itemList.addAll(newData);
        notifyInserted(start, newData.size());
    }

    public void remove(int position) {
        itemList.remove(position);
        if (itemList.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, itemList.size() - position);
    }

    private void notifyInserted(int position, int count) {
        if (count <= 0) {
            return;
        }
        if (itemList.size() == count) {
            // The list was empty: the empty view or missing load-more row changes the row set too.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position + getHeaderLayoutCount(), count);
        }
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return typeDelegate;
    }

    public void setMultiTypeDelegate(MultiTypeDelegate<T> typeDelegate) {
        this.typeDelegate = typeDelegate;
    }

    // ---- header, footer, empty view ----

    public void addHeaderView(View header) {
        if (headerContainer == null) {
            headerContainer = newFixedLayout(header.getContext());
        }
        detach(header);
        headerContainer.addView(header);
        if (headerContainer.getChildCount() == 1) {
            notifyDataSetChanged();
        }
    }

    /** Replaces the first header view, or adds it when there is none. */
    public void setHeaderView(View header) {
        if (headerContainer == null || headerContainer.getChildCount() == 0) {
            addHeaderView(header);
            return;
        }
        detach(header);
        headerContainer.removeViewAt(0);
        headerContainer.addView(header, 0);
    }

    public void addFooterView(View footer) {
        if (footerContainer == null) {
            footerContainer = newFixedLayout(footer.getContext());
        }
        detach(footer);
        footerContainer.addView(footer);
        if (footerContainer.getChildCount() == 1) {
            notifyDataSetChanged();
        }
    }

    /** With true, the header row stays on screen while the empty view is shown. */
    public void setHeaderAndEmpty(boolean keepHeaderWithEmpty) {
        this.keepHeaderWithEmpty = keepHeaderWithEmpty;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyContentView;
    }

    /** Shown in place of the rows whenever the data list is empty. */
    public void setEmptyView(View view) {
        if (emptyContainer == null) {
            emptyContainer = new FrameLayout(view.getContext());
        }
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            width = lp.width;
            height = lp.height;
        }
        emptyContainer.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        emptyContainer.removeAllViews();
        detach(view);
        emptyContainer.addView(view);
        emptyContentView = view;
        notifyDataSetChanged();
    }

    private static LinearLayout newFixedLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private int getHeaderLayoutCount() {
        return headerContainer != null && headerContainer.getChildCount() > 0 ? 1 : 0;
    }

    private int getFooterLayoutCount() {
        return footerContainer != null && footerContainer.getChildCount() > 0 ? 1 : 0;
    }

    private boolean isEmptyShown() {
        return emptyContentView != null && itemList.isEmpty();
    }

    static boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
    }

    /** The data position of a bound data row, or -1. */
    int dataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        return position >= 0 && position < itemList.size() ? position : -1;
    }

    // ---- listeners ----

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return itemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        int position = dataPosition(holder);
        if (itemChildClickListener != null && position >= 0) {
            itemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    // ---- load more ----

    /** Turns load-more on: reaching the load-more row after the last item asks the listener for more. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.requestLoadMoreListener = listener;
        if (recyclerView != null) {
            this.attachedRecyclerView = recyclerView;
        }
        loadMoreState = LOAD_DEFAULT;
        loadMoreEndHidden = false;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        updateLoadMore(LOAD_DEFAULT, false);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** Marks the end of the data; with gone the load-more row is removed instead of saying so. */
    public void loadMoreEnd(boolean gone) {
        updateLoadMore(LOAD_END, gone);
    }

    public void loadMoreFail() {
        updateLoadMore(LOAD_FAIL, false);
    }

    private int getLoadMoreViewCount() {
        if (requestLoadMoreListener == null || itemList.isEmpty()) {
            return 0;
        }
        return loadMoreState == LOAD_END && loadMoreEndHidden ? 0 : 1;
    }

    private void updateLoadMore(int status, boolean endGone) {
        if (requestLoadMoreListener == null) {
            return;
        }
        int position = getHeaderLayoutCount() + itemList.size() + getFooterLayoutCount();
        int before = getLoadMoreViewCount();
        loadMoreState = status;
        loadMoreEndHidden = endGone;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(position);
        } else if (before == 0 && after == 1) {
            notifyItemInserted(position);
        } else if (after == 1) {
            notifyItemChanged(position);
        }
    }

    private void bindLoadMore(TextView view) {
        // Loading is asked for only when the load-more row itself is bound, whereas BRVAH also
        // checks every bound row against its preload number.
        if (loadMoreState == LOAD_DEFAULT) {
            loadMoreState = LOAD_LOADING;
            final RequestLoadMoreListener listener = requestLoadMoreListener;
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadMoreRequested();
                    }
                }
            };
            // Posted, so the listener never changes the adapter in the middle of a layout pass.
            if (attachedRecyclerView != null) {
                attachedRecyclerView.post(request);
            } else {
                view.post(request);
            }
        }
        if (loadMoreState == LOAD_FAIL) {
            view.setText("加载失败，点击重试");
        } else if (loadMoreState == LOAD_END) {
            view.setText("没有更多数据了");
        } else {
            view.setText("正在加载…");
        }
    }

    /**
     * The load-more row is a plain TextView built in code with fixed texts, whereas BRVAH inflates
     * the layout of a LoadMoreView, which setLoadMoreView can replace.
     */
    private TextView newLoadMoreView(ViewGroup parent) {
        Context context = parent.getContext();
        TextView view = new TextView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        RecyclerView.LayoutManager manager =
                parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        if (manager != null && manager.canScrollHorizontally()) {
            view.setPadding(size / 4, 0, size / 4, 0);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(0xFF999999);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreState == LOAD_FAIL) {
                    updateLoadMore(LOAD_DEFAULT, false);
                }
            }
        });
        return view;
    }

    // ---- views ----

    public View getViewByPosition(int position, int viewId) {
        return getViewByPosition(attachedRecyclerView, position, viewId);
    }

    /** A child of the row bound at this adapter position (headers included), or null when it is not bound. */
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (!(holder instanceof BaseViewHolder)) {
            return null;
        }
        return ((BaseViewHolder) holder).getView(viewId);
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            // The footer row is never counted while the empty view shows, whereas BRVAH can keep
            // it there through setHeaderFooterEmpty.
            return (keepHeaderWithEmpty ? getHeaderLayoutCount() : 0) + 1;
        }
        return getHeaderLayoutCount() + itemList.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return keepHeaderWithEmpty && getHeaderLayoutCount() == 1 && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < itemList.size()) {
            return typeDelegate != null ? typeDelegate.getDefItemViewType(itemList, index) : 0;
        }
        index -= itemList.size();
        return index < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = headerContainer;
                detach(view);
                break;
            case FOOTER_VIEW:
                view = footerContainer;
                detach(view);
                break;
            case EMPTY_VIEW:
                view = emptyContainer;
                detach(view);
                break;
            case LOADING_VIEW:
                view = newLoadMoreView(parent);
                break;
            default:
                int layoutId = typeDelegate != null ? typeDelegate.getLayoutId(viewType) : itemLayoutId;
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                break;
        }
        return createBaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        // Every adapter in the project uses BaseViewHolder itself as K.
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.setAdapter(this);
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            bindLoadMore((TextView) holder.itemView);
            return;
        }
        if (isFixedViewType(type)) {
            return;
        }
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int dataPosition = dataPosition(holder);
                    if (itemClickListener != null && dataPosition >= 0) {
                        itemClickListener.onItemClick(BaseQuickAdapter.this, v, dataPosition);
                    }
                }
            });
        }
        convert(holder, itemList.get(position - getHeaderLayoutCount()));
    }

    /** The list this adapter is attached to (null before). */
    protected RecyclerView getRecyclerView() {
        return attachedRecyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.attachedRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup previous = grid.getSpanSizeLookup();
            // For data rows the grid's earlier lookup is kept. BRVAH's own lookup instead gives
            // them one span, unless setSpanSizeLookup gave it a different lookup.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewType(getItemViewType(position))) {
                        return grid.getSpanCount();
                    }
                    return previous != null ? previous.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isFixedViewType(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
