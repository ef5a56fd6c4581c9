/*
 * Turns gestures on one overlay view into edits, reading the view, its moved flag and the activity
 * from the owning ViewTouchListener. A double tap deletes the overlay along with its timeline
 * marker and frame selector, and clears the activity's selection fields. A single tap on a text
 * overlay opens the text dialog unless the view was dragged.
 */
package com.lk.xuu.video.activity

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.lk.xuu.R
import com.lk.xuu.video.view.FrameSelectorView
import com.lk.xuu.video.view.decoration.ChoosedPanel
import com.qiniu.pili.droid.shortvideo.PLImageView
import com.qiniu.pili.droid.shortvideo.PLTextView

/**
 * 手势识别
 * */
class ViewTouchSimpleGestureListener(private val listener: VideoEditActivity.ViewTouchListener) : GestureDetector.SimpleOnGestureListener() {


    /**
     * mView must be non-null here, because the tag lookups assert it with !!.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (listener.mView is PLTextView) {
            if (listener.activity.mCurTextView != null) {
                listener.activity.mCurTextView = null
            }
            listener.activity.findViewById<RelativeLayout>(R.id.r_layout_video).removeView(listener.mView)
        } else if (listener.mView is PLImageView) {
            listener.activity.findViewById<RelativeLayout>(R.id.r_layout_video).removeView(listener.mView)
            if (listener.activity.mCurImageView != null) {
                listener.activity.mCurImageView = null
            }
        }
        // to delete mark view and media selector
        if (listener.mView!!.getTag(R.id.rect_view) != null) {
            listener.activity.findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.removeRectView(listener.mView!!.getTag(R.id.rect_view) as View)
        }
        if (listener.mView!!.getTag(R.id.selector_view) != null) {
            val selectorView = listener.mView!!.getTag(R.id.selector_view) as FrameSelectorView?
            listener.activity.findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.removeSelectorView(selectorView)
        }

        // The selection is cleared for every view type.
        listener.activity.mCurView = null

        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // If the view has been moved, don't handle the single click event!
        if (listener.isViewMoved) {
            return true
        }

        // Image overlays take no action on a single tap, but the tap is still consumed.
        if (listener.mView is PLTextView) {
            listener.activity.createTextDialog(listener.mView)
        }

        return true
    }
}
