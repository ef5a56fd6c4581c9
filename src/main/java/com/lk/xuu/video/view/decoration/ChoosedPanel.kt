/*
 * A LinearLayout panel that inflates panel_choosed into itself and hides itself when its close
 * view is tapped. setVideoPath passes media files and a duration to the embedded FrameListView.
 * All three constructors run init first, so the children exist before any other member looks them
 * up.
 */
package com.lk.xuu.video.view.decoration

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.lk.xuu.R
import com.lk.xuu.video.view.FrameListView
import com.qiniu.pili.droid.shortvideo.PLMediaFile

import java.util.ArrayList

class ChoosedPanel : LinearLayout {
    constructor(ctx: Context?) : super(ctx) {
        init()
    }

    constructor(ctx: Context?, attrs: AttributeSet?) : super(ctx, attrs) {
        init()
    }

    constructor(ctx: Context?, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle) {
        init()
    }

    private fun init() {
        // Passing this as root attaches the inflated children directly to the panel, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.panel_choosed, this)

        findViewById<AppCompatTextView>(R.id.tv_close).setOnClickListener {
            visibility = View.GONE
        }

    }

    /**
     * Each call replaces the scroll listener with one that only prints the reached time.
     */
    public fun setVideoPath(mediaFiles: ArrayList<PLMediaFile>, duration: Long) {
        findViewById<FrameListView>(R.id.frame_list_view).setVideoPath(mediaFiles, duration)
        (findViewById<FrameListView>(R.id.frame_list_view)).setOnVideoFrameScrollListener(object : FrameListView.OnVideoFrameScrollListener {
            override fun onVideoFrameScrollChanged(time: Long) {
                println("-----------------滚动到时间：${time}")
            }
        })
    }

    /**
     * The child is looked up on every access rather than cached.
     */
    val frameListView: FrameListView
        get() = findViewById(R.id.frame_list_view)


}
