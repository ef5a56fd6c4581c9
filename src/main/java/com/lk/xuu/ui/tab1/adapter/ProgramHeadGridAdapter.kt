package com.lk.xuu.ui.tab1.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.lk.xuu.R
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.custom.glide.GlideApp

class ProgramHeadGridAdapter constructor(private val context: Context) : BaseAdapter() {

    var mData: List<ProgramVideoBean> = ArrayList()

    fun setData(data: List<ProgramVideoBean>) {
        mData = data
        notifyDataSetChanged()
    }

    /**
     * How many items are in the mData set represented by this Adapter.
     *
     * @return Count of items.
     */
    override fun getCount(): Int = mData.size

    /**
     * Get the mData item associated with the specified position in the mData set.
     *
     * @param position Position of the item whose mData we want within the adapter's
     * mData set.
     * @return The mData at the specified position.
     */
    override fun getItem(position: Int): Any = mData[position]

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's mData set whose row id we want.
     * @return The id of the item at the specified position.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Holds a row's child views; the fields are filled once when the row is inflated.
     */
    private class ViewHolder{
        var tvTitle: TextView? = null
        var tvDesc: TextView? = null
        var ivHead: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val mViewHolder : ViewHolder
        val view: View
        // A recycled row carries its ViewHolder in its tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_program_video, null)
            mViewHolder = ViewHolder()
            mViewHolder.ivHead = view.findViewById(R.id.item_iv_head)
            mViewHolder.tvTitle = view.findViewById(R.id.item_title)
            mViewHolder.tvDesc = view.findViewById(R.id.item_desc)
            view.tag = mViewHolder
        } else {
            view = convertView
            mViewHolder = convertView.tag as ViewHolder
        }
        // Every field is set on each call because a recycled convertView still shows another
        // item's values.
        mViewHolder.tvTitle?.text = mData[position].name
        // The description is always cleared, so no recycled row keeps old text.
        mViewHolder.tvDesc?.text = ""
        GlideApp.with(context)
                .load(mData[position].pic)
                .into(mViewHolder.ivHead!!)
        return view
    }
}
