package com.lk.xuu.ui.tab4.course.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.lk.xuu.R
import com.lk.xuu.bean.MineCourseDetail

/**
 * Lesson list of a course (MineCourseDetailActivity): one chip per course video, at most one checked; the same API
 * as ProgramPlayProgramListAdapter for MineCourseDetail.Videos.
 */
class MineCourseDetailProgramListAdapter(private val mContext: Context) :
    RecyclerView.Adapter<MineCourseDetailProgramListAdapter.VideoViewHolder>() {

    private var mData: List<MineCourseDetail.Videos> = ArrayList()
    /** -1 means no video is selected. */
    private var mSelectPosition = -1
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_program_play_program, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val videos = mData[position]
        holder.checkBox.text = videos.videoItem.name
        // a recycled holder keeps its last check, so both states are set
        holder.checkBox.isChecked = mSelectPosition == position
        holder.itemView.setOnClickListener {
            setSelect(position)
            mOnItemClickListener?.onItemClick(position, videos)
        }
    }

    override fun getItemCount(): Int = mData.size

    /** The caller's list is kept as given; the selection is not reset. */
    fun setData(data: List<MineCourseDetail.Videos>) {
        mData = data
        notifyDataSetChanged()
    }

    /** Full refresh, so the previous row unchecks and the new one checks. */
    fun setSelect(position: Int) {
        mSelectPosition = position
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, videos: MineCourseDetail.Videos)
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.tv_tag)
    }
}
