package com.lk.xuu.util

import android.support.v7.widget.RecyclerView
import android.view.View
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

/**
 * Autoplay for a list of GSY players: when the list comes to rest, the first player whose middle
 * lies in the band rangeTop..rangeBottom (screen pixels) starts, and the playing player is
 * released once its row scrolls out of sight (unless it is shown fullscreen).
 *
 * @param playId the id of the player view inside each row
 */
class ScrollCalculatorHelper(private val playId: Int, private val rangeTop: Int, private val rangeBottom: Int) {

    private var mFirstVisible = -1
    private var mLastVisible = -1

    fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view)
        }
    }

    /**
     * Called from onScrolled with the first and last visible adapter positions.
     */
    fun onScroll(view: RecyclerView, firstVisibleItem: Int, lastVisibleItem: Int, visibleItemCount: Int) {
        if (firstVisibleItem == mFirstVisible && lastVisibleItem == mLastVisible) {
            return
        }
        mFirstVisible = firstVisibleItem
        mLastVisible = lastVisibleItem
        val manager = GSYVideoManager.instance()
        val playPosition = manager.playPosition
        if (playPosition >= 0 && (playPosition < firstVisibleItem || playPosition > lastVisibleItem)) {
            val player = manager.currentVideoPlayer
            if (player != null && !player.isIfCurrentIsFullscreen) {
                GSYVideoManager.releaseAllVideos()
            }
        }
    }

    private fun playVideo(view: RecyclerView) {
        val layoutManager = view.layoutManager ?: return
        val location = IntArray(2)
        for (i in 0 until layoutManager.childCount) {
            val player = layoutManager.getChildAt(i)?.findViewById<View>(playId) as? StandardGSYVideoPlayer ?: continue
            if (player.visibility != View.VISIBLE || player.height == 0) {
                continue
            }
            player.getLocationOnScreen(location)
            val middle = location[1] + player.height / 2
            if (middle in rangeTop..rangeBottom) {
                // A player in the band that is already preparing, playing or paused is left as it is.
                when (player.currentPlayer.currentState) {
                    GSYVideoView.CURRENT_STATE_PREPAREING, GSYVideoView.CURRENT_STATE_PLAYING,
                    GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START, GSYVideoView.CURRENT_STATE_PAUSE -> Unit
                    else -> player.startPlayLogic()
                }
                return
            }
        }
    }
}
