package com.lk.xuu.custom.widget.tag;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one view per item of the list.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** The view of the tag at position, showing t; parent is the layout it goes into. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
