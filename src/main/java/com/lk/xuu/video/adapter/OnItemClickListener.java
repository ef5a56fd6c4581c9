/*
 * Reports the adapter position of a tapped filter icon.
 */
package com.lk.xuu.video.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
