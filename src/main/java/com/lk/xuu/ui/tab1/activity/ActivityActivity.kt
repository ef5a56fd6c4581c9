/*
 * Shows the activity home screen: a rotating top banner, up to three recommended picture ads, a
 * two-column grid of nearby activities and a list of recommended activities. It implements the
 * view contract, so its setup methods receive lists of banner and activity beans and bind them to
 * views. onCreate wires the label clicks and then asks the presenter to load home data. Tapping an
 * item opens the detail screen with its id, while tapping a label opens the list screen with a
 * category string.
 */
package com.lk.xuu.ui.tab1.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.ActivityBean
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.FullyGridLayoutManager
import com.lk.xuu.ui.mvp.contract.ActivityContract
import com.lk.xuu.ui.mvp.presenter.ActivityPresenter

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_activity.*

/**
 * 活动
 */
class ActivityActivity : BasePresenterActivity<ActivityPresenter, ActivityContract.IActivityView>(),
    ActivityContract.IActivityView, View.OnClickListener {

    override fun createPresenter(): ActivityPresenter = ActivityPresenter()

    override fun getLayoutId(): Int = R.layout.activity_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.tv_label_tv.setOnClickListener(this)
        this.tv_label_movies.setOnClickListener(this)
        this.tv_label_business.setOnClickListener(this)
        this.tv_label_nearby_more.setOnClickListener(this)
        this.iv_vip.setOnClickListener(this)

        // Listeners are registered before the load is requested; the ?. call skips the request
        // when mPresenter is null.
        mPresenter?.loadHomeData()
    }

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.activity_title)
        return true
    }

    // Each label opens the list screen with a string code. iv_vip and tv_label_nearby_more both
    // pass "4" and differ only in the third argument, true versus false. Clicks from any other id
    // are ignored.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_vip -> ActivityListActivity.launch(this, false, true, "4")
            R.id.tv_label_business -> ActivityListActivity.launch(this, false, false, "3")
            R.id.tv_label_movies -> ActivityListActivity.launch(this, false, false, "2")
            R.id.tv_label_nearby_more -> ActivityListActivity.launch(this, false, false, "4")
            R.id.tv_label_tv -> ActivityListActivity.launch(this, false, false, "1")
        }
    }

    // Shared route to the detail screen: banner entries pass their objId, while activity list rows
    // pass the bean's id.
    private fun skipActivityDetail(activityId: String) {
        ActivityDetailActivity.launch(this, activityId)
    }

    /**
     * activity top banner 顶部
     */
    override fun setupTopBanner(data: List<BannerBean>) {
        // Click positions index straight into data, so the listener reads the same list that
        // setPages receives; BannerHolderCreator supplies the holder for each page.
        this.banner.setBannerStyle(6)
            .setOnBannerListener { position -> skipActivityDetail(data[position].objId) }
            .setPages(data, BannerHolderCreator)
            .start()
    }

    /**
     * activity center recommend banner 中间推荐
     */
    override fun setupRecommendBanner(data: List<BannerBean>) {
        // Fills up to three fixed slots by index. A list of two fills ad1 and ad2 and leaves ad3
        // untouched, and items past the third are ignored. Each image gets 5 dp corners, converted
        // to pixels, with zero margin.
        if (data.isNotEmpty()) {
            GlideApp.with(this)
                .load(data[0].picUrl)
                .transform(RoundedCornersTransformation(ConvertUtils.dp2px(5f), 0))
                .into(this.iv_recommend_ad1)
            this.iv_recommend_ad1.setOnClickListener { skipActivityDetail(data[0].objId) }
        }
        if (data.size > 1) {
            GlideApp.with(this)
                .load(data[1].picUrl)
                .transform(RoundedCornersTransformation(ConvertUtils.dp2px(5f), 0))
                .into(this.iv_recommend_ad2)
            this.iv_recommend_ad2.setOnClickListener { skipActivityDetail(data[1].objId) }
        }
        if (data.size > 2) {
            GlideApp.with(this)
                .load(data[2].picUrl)
                .transform(RoundedCornersTransformation(ConvertUtils.dp2px(5f), 0))
                .into(this.iv_recommend_ad3)
            this.iv_recommend_ad3.setOnClickListener { skipActivityDetail(data[2].objId) }
        }
    }

    /**
     * nearby activity 附近
     */
    override fun setupNearbyActivity(data: List<ActivityBean>) {
        // A new adapter is built on each call. Each row shows the title, an age range formatted
        // from minAge and maxAge, the fee text and the picture.
        val adapter = object : BaseQuickAdapter<ActivityBean, BaseViewHolder>(R.layout.item_activity_nearby) {
            override fun convert(helper: BaseViewHolder, item: ActivityBean) {
                helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_age, String.format(getString(R.string.activity_age_f), item.minAge, item.maxAge))
                    .setText(R.id.tv_fee, item.feeFormat())
                GlideApp.with(this@ActivityActivity)
                    .load(item.picUrl)
                    .into(helper.getView<ImageView>(R.id.iv_image))
            }
        }
        // Clicks read from data, the same list later handed to setNewData, so adapter positions
        // match list indexes.
        adapter.setOnItemClickListener { _, _, position -> skipActivityDetail(data[position].id) }
        // Two-column grid with 8 dp transparent gaps. The layout manager, decoration and adapter
        // are all set before any data is supplied.
        this.recyclerViewNearby.layoutManager = FullyGridLayoutManager(this, 2)
        this.recyclerViewNearby.addItemDecoration(
            CustomItemDecoration(this, CustomItemDecoration.LAYOUT_TYPE.GRID_LIST, ConvertUtils.dp2px(8f), R.color.transparent)
        )
        this.recyclerViewNearby.adapter = adapter

        adapter.setNewData(data)
    }

    /**
     * recommend activity
     */
    override fun setupRecommendActivity(data: List<ActivityBean>) {
        val adapter = object : BaseQuickAdapter<ActivityBean, BaseViewHolder>(R.layout.item_activity_recommend) {
            override fun convert(helper: BaseViewHolder, item: ActivityBean) {
                // Every row shows the same fixed status string, not a value taken from the bean.
                helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_status, "活动暂未开启")
                    .setText(R.id.tv_address, item.address)
                    .setText(R.id.tv_fee, item.feeFormat())
                GlideApp.with(this@ActivityActivity)
                    .load(item.picUrl)
                    .into(helper.getView<ImageView>(R.id.iv_image))
            }
        }
        // As in the nearby grid, the click handler uses the bean's id rather than objId.
        adapter.setOnItemClickListener { _, _, position -> skipActivityDetail(data[position].id) }
        this.recyclerViewRecommend.adapter = adapter
        adapter.setNewData(data)
    }

    override fun onStart() {
        super.onStart()
        // start banner auto play
        this.banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        // stop banner auto play
        this.banner.stopAutoPlay()
    }
}
