/*
 * Shows one merchant's detail screen: a six-tab pager, a header filled once the presenter delivers
 * the merchant detail, and a course cart bar that is visible only on the first tab. onCreate wires
 * the click listeners, builds the pager, then asks the presenter for the detail, which comes back
 * through setupMerchantDetail. Courses picked in the course tab are toggled into mChooseCourse
 * through addToBuyCar. That list goes either to BuyCarDialog for review or to BuyCarActivity to
 * settle. The stored detail is shared with MerchantInfoFragment through getMerchantInfo.
 */
package com.lk.xuu.ui.tab1.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.widget.CircleImageView
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.MerchantDetailContract
import com.lk.xuu.ui.mvp.presenter.MerchantDetailPresenter
import com.lk.xuu.ui.tab1.course.dialog.BuyCarDialog

class MerchantDetailActivity :
    BasePresenterActivity<MerchantDetailPresenter, MerchantDetailContract.IMerchantDetailView>(),
    MerchantDetailContract.IMerchantDetailView, View.OnClickListener,
    MerchantInfoFragment.MerchantInfoCallback, BuyCarDialog.BuyCarListener {

    override fun createPresenter(): MerchantDetailPresenter {
        return MerchantDetailPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    /**
     * Null until setupMerchantDetail runs, so getMerchantInfo returns null before the detail has
     * arrived.
     */
    private var mMerchantDetailBean: MerchantDetailBean? = null

    /**
     * Read from resources on first use, which is when initPage builds the pager adapter.
     */
    private val mMerchantTabTitle: Array<String> by lazy {
        resources.getStringArray(R.array.merchant_detail_tab_title)
    }

    /**
     * Order matters: index 0 must stay MerchantCourseFragment, because onPageSelected ties the
     * cart bar to position 0. The tab titles array must list titles in this same order.
     */
    private val mMerchantFragments: List<Fragment> by lazy {
        // Built on first access in initPage. The first five tabs get the merchant id from the
        // launching intent, while MerchantInfoFragment gets no arguments and pulls its data from
        // this activity through MerchantInfoCallback.
        listOf(
            MerchantCourseFragment.newInstance(getMerchantId()),
            MerchantProductFragment.newInstance(getMerchantId()),
            MerchantVideoCourseFragment.newInstance(getMerchantId()),
            MerchantLiveCourseFragment.newInstance(getMerchantId()),
            MerchantCommentFragment.newInstance(getMerchantId()),
            MerchantInfoFragment()
        )
    }

    /**
     * Cart contents. addToBuyCar toggles entries, so a course equal to one already present is
     * removed rather than added twice.
     */
    private val mChooseCourse = arrayListOf<MerchantDetailBean.Course>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar color is set before super.onCreate runs.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
        initListener()
        initPage()
        // The two fixed strings are passed as they stand; the answer arrives through
        // setupMerchantDetail.
        mPresenter?.merchantDetail("39.887828", "116.321385")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_buy_car -> {
                // The dialog receives the current cart list, and deletions made in it come back
                // through onBuyCarDelClick.
                BuyCarDialog.newInstance(mChooseCourse).show(supportFragmentManager, "buyCar")
            }
            R.id.tv_settle -> {
                // With an empty cart, settling does nothing.
                if (mChooseCourse.isNullOrEmpty()) return
                BuyCarActivity.launch(this, mChooseCourse)
            }
            R.id.iv_close -> {
                finish()
            }
        }
    }

    private fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_buy_car).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_settle).setOnClickListener(this)
    }

    private fun initPage() {
        // The pager is attached before it has an adapter, and TabLayout picks up the titles once
        // the adapter is set on the next line.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).adapter =
            SimplePageAdapter(supportFragmentManager, mMerchantFragments, mMerchantTabTitle)
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            // Only position 0, the course tab, shows the cart bar; every other tab hides it.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    findViewById<LinearLayout>(R.id.l_layout_buy_car).visibility =
                        View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.l_layout_buy_car).visibility =
                        View.GONE
                }
            }
        })
        // onPageSelected does not fire for the page shown at start, so the bar is made visible by
        // hand for position 0.
        findViewById<LinearLayout>(R.id.l_layout_buy_car).visibility = View.VISIBLE
    }

    /**
     * Toggles by equality: the first call with course A adds it, and a second call with an equal A
     * removes it.
     */
    fun addToBuyCar(course: MerchantDetailBean.Course) {
        if (!mChooseCourse.contains(course)) {
            mChooseCourse.add(course)
        } else {
            mChooseCourse.remove(course)
        }
    }


    /**
     * Tells the course tab to refresh the add icon for the course deleted in the cart dialog. The
     * tab is the one the fragment manager holds: after a recreation the pager shows the restored
     * tab, not the new one in mMerchantFragments.
     */
    override fun onBuyCarDelClick(course: MerchantDetailBean.Course) {
        // If no MerchantCourseFragment is attached yet, the safe call skips the refresh.
        supportFragmentManager.fragments.filterIsInstance<MerchantCourseFragment>().firstOrNull()?.updateAddImg(course.id)
    }

    override fun getMerchantInfo(): MerchantDetailBean.Academy? {
        return mMerchantDetailBean?.academy
    }

    //MerchantDetailContract
    override fun setupMerchantDetail(merchantDetailBean: MerchantDetailBean) {
        // Stored before the views are filled, so MerchantInfoFragment can read it from this point
        // on.
        mMerchantDetailBean = merchantDetailBean
        GlideApp.with(this)
            .load(merchantDetailBean.academy.banner)
            .into(findViewById<AppCompatImageView>(R.id.iv_banner))
        GlideApp.with(this)
            .load(merchantDetailBean.academy.logo)
            .into(findViewById<CircleImageView>(R.id.iv_logo))
        // The title and the company name both show academyName.
        findViewById<AppCompatTextView>(R.id.tv_title).text =
            merchantDetailBean.academy.academyName
        findViewById<AppCompatTextView>(R.id.tv_company_name).text =
            merchantDetailBean.academy.academyName
        findViewById<AppCompatTextView>(R.id.tv_score).text =
            String.format(getString(R.string.merchant_detail_score_f), merchantDetailBean.academy.estimateScore)
        findViewById<AppCompatTextView>(R.id.tv_sale).text =
            String.format(getString(R.string.merchant_detail_sale_f), merchantDetailBean.academy.orderCon)
        // The distance text comes from the bean's distanceFormat, placed into the
        // merchant_distance_f format string.
        findViewById<AppCompatTextView>(R.id.tv_distance).text =
            String.format(getString(R.string.merchant_distance_f), merchantDetailBean.distanceFormat())
        findViewById<AppCompatTextView>(R.id.tv_notice).text = merchantDetailBean.academy.notice
    }

    /**
     * Reads the extra that launch puts into the intent.
     */
    override fun getMerchantId(): String = intent.getStringExtra(BUNDLE_MERCHANT_ID)


    companion object {

        private const val BUNDLE_MERCHANT_ID = "merchant_id"

        // Entry point for this screen; it supplies the merchant id that every id-based tab depends
        // on.
        fun launch(context: Context, merchantId: String) {
            val intent = Intent(context, MerchantDetailActivity::class.java)
            intent.putExtra(BUNDLE_MERCHANT_ID, merchantId)
            context.startActivity(intent)
        }
    }
}
