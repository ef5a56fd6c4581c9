/*
 * Shows a paged list of activity videos in which each row holds an inline ActivityVideo player.
 * The list type, a city-only flag and a city name are stored in the fragment arguments by
 * newInstance. getType and getCity read them back for the view contract, and refreshCityLoad
 * rewrites the city and loads again. Playback goes through the shared GSYVideoManager, which is
 * paused in onPause and released in onDestroy.
 */
package com.lk.xuu.ui.tab1.activity

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.ActivityVideoBean
import com.lk.xuu.custom.widget.video.ActivityVideo
import com.lk.xuu.ui.mvp.contract.ActivityVideoListContract
import com.lk.xuu.ui.mvp.presenter.ActivityVideoListPresenter
import com.shuyu.gsyvideoplayer.GSYVideoManager

class ActivityVideoListFragment constructor() : BaseListFragment<ActivityVideoListPresenter, ActivityVideoListContract.IActivityVideoListView, ActivityVideoBean>()
        , ActivityVideoListContract.IActivityVideoListView {

    companion object {
        private const val BUNDLE_TYPE = "list_type"
        private const val BUNDLE_IS_CITY = "is_city"
        private const val BUNDLE_CITY_NAME = "city_name"
        /**
         * The values are kept in the arguments Bundle so they survive the fragment being
         * recreated, and getType, getCity and onlyLocationCity read them from there.
         */
        fun newInstance(listType: String, onlyLocationCity: Boolean, cityName: String): ActivityVideoListFragment {
            val fragment = ActivityVideoListFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_TYPE, listType)
            bundle.putBoolean(BUNDLE_IS_CITY, onlyLocationCity)
            bundle.putString(BUNDLE_CITY_NAME, cityName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun loadData() {
        // Loading is handed to the presenter, and nothing happens while mPresenter is null.
        mPresenter?.loadRanking()
    }

    override fun getListAdapter(): BaseQuickAdapter<ActivityVideoBean, BaseViewHolder> {
        mAdapter = object : BaseQuickAdapter<ActivityVideoBean, BaseViewHolder>(R.layout.item_activity_video) {
            override fun convert(helper: BaseViewHolder, item: ActivityVideoBean) {
                // setGone with false hides tv_title and activity_video, so the row shows the item
                // title and the act_video player.
                helper.setText(R.id.item_title, item.name).setGone(R.id.tv_title, false).setGone(R.id.activity_video, false)
                val allVideo = helper.getView<ActivityVideo>(R.id.act_video)
                allVideo.loadCoverImage(item.pic, 0)
                allVideo.setUp(item.url, true, "")
                allVideo.initUIState()
                // The play position and tag come from the row's layout position, so a recycled
                // player is tied to the row it now shows.
                allVideo.setPlayPosition(helper.layoutPosition)
                allVideo.setPlayTag(helper.layoutPosition.toString())
                allVideo.setAutoFullWithSize(false)
                allVideo.setReleaseWhenLossAudio(true)
                allVideo.setLooping(true)
                allVideo.setIsTouchWiget(false)
            }
        }
        // Adds vertical list dividers to the recycler view that this adapter fills.
        mRecyclerView.addItemDecoration(CustomItemDecoration(context, CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST))
        return mAdapter
    }

    override fun createPresenter(): ActivityVideoListPresenter = ActivityVideoListPresenter()

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    override fun getType(): String {
        return arguments?.getString(BUNDLE_TYPE) ?: ""
    }

    override fun getCity(): String {
        return if (onlyLocationCity()) {
            // When the city flag is set, a missing city name throws NullPointerException; when it
            // is not set, the city is always the empty string.
            arguments?.getString(BUNDLE_CITY_NAME) ?: throw NullPointerException()
        } else ""
    }

    /**
     * Returns false when the fragment has no arguments.
     */
    private fun onlyLocationCity(): Boolean = arguments?.getBoolean(BUNDLE_IS_CITY) ?: false

    fun refreshCityLoad(cityName: String) {
        // The new city is written into the arguments so that getCity returns it, and mPage goes
        // back to 1 before loadData runs.
        arguments?.putString(BUNDLE_CITY_NAME, cityName)
        mPage = 1
        loadData()
    }

}
