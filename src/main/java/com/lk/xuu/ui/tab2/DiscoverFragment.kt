/*
 * Builds the discover tab: a horizontal strip of hot users above a two-page pager of list
 * fragments, with pull-to-refresh and buttons for releasing a post and for searching. initView
 * sets up the pager, then the hot-user adapter, then the listeners, and finally asks the presenter
 * for hot users. The presenter returns them through setupHotUser. That list always gets one extra
 * entry at position 0, which opens HotSearchNameActivity; every other entry opens that user's
 * PersonCenterActivity. A pull-to-refresh is passed only to the pager page currently shown.
 */
package com.lk.xuu.ui.tab2

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BasePresenterFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.DiscoverHotUserBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.IdentityImageView
import com.lk.xuu.ui.mvp.contract.DiscoverContract
import com.lk.xuu.ui.mvp.presenter.DiscoverPresenter
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import kotlinx.android.synthetic.main.fragment_discover.*

/**
 * @Describe 找到
 */
class DiscoverFragment
    : BasePresenterFragment<DiscoverPresenter, DiscoverContract.IDiscoverView>(),
    DiscoverContract.IDiscoverView, View.OnClickListener {

    private lateinit var mHeaderHotUserAdapter: BaseQuickAdapter<DiscoverHotUserBean, BaseViewHolder>
    private lateinit var mPageAdapter: FragmentStatePagerAdapter
    // 主页碎片
    private val mFragment = arrayListOf<Fragment>(
        DiscoverListFragment.newInstance(true,""),
        DiscoverListFragment.newInstance(false,"")
    )

    // Holds the page index last reported by onPageSelected, starting at 0 for the first page.
    private var mCurPosition: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover
    }

    override fun initView(view: View) {
        Utils.setViewHeightStatusBar(status_bar)
        initViewPage()
        initHotUser()
        initListener()
        // initHotUser must run before hotUser(), because the result arrives through setupHotUser,
        // which writes to the lateinit adapter and would throw if that adapter were not yet
        // assigned.
        mPresenter?.hotUser()
    }

    private fun initListener() {
        iv_release.setOnClickListener(this)
        iv_search.setOnClickListener(this)
        // Refresh never reloads the hot users. It only hands refreshLayout to requestRefresh of
        // the visible page, so with page 1 selected only the second list is asked to refresh.
        refreshLayout.setOnRefreshListener {
            (mFragment[viewPager.currentItem] as DiscoverListFragment).requestRefresh(refreshLayout)

        }
    }

    private fun initViewPage() {
        mPageAdapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Position 0 maps to the first fragment and any other position to the second; a
                // count of 2 limits positions to 0 and 1.
                return if (position == 0) mFragment[0] else mFragment[1]
            }

            override fun getCount(): Int {
                return 2
            }

        }

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mCurPosition = position
            }
        })
        viewPager.adapter = mPageAdapter
        // Titles match pages by order, so the first label belongs to page 0.
        tabLayout.setViewPager(viewPager, arrayOf("关注", "热门"))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_release -> {
                // context!! throws if the fragment is no longer attached when the click arrives.
                ReleaseTextActivity.launch(context!!)

            }
            R.id.iv_search -> startActivity(Intent(context!!, DiscoverSearchActivity::class.java))
        }
    }

    override fun setupHotUser(data: List<DiscoverHotUserBean>) {
        val localData = arrayListOf<DiscoverHotUserBean>().apply {
            addAll(data)
            // A blank bean is put in front as the ranking entry, which shifts the data by one. For
            // example, three users become four items, and the first user appears at position 1.
            add(0, DiscoverHotUserBean())
        }
        mHeaderHotUserAdapter.setNewData(localData)
    }

    override fun createPresenter(): DiscoverPresenter {
        return DiscoverPresenter()
    }

    private fun initHotUser() {
        mHeaderHotUserAdapter = object :
            BaseQuickAdapter<DiscoverHotUserBean, BaseViewHolder>(R.layout.item_discover_hot_user) {
            override fun convert(helper: BaseViewHolder, item: DiscoverHotUserBean) {
                val iiv = helper.getView<IdentityImageView>(R.id.iiv)
                // Position 0 is the inserted blank bean, so it shows a fixed icon and title
                // instead of loading an avatar.
                if (helper.layoutPosition == 0) {
                    iiv.bigCircleImageView.setImageResource(R.mipmap.ic_discover_hot_search_ranking)
                    helper.setText(R.id.tv_nick_name, "热搜榜")
                } else {
                    GlideApp.with(context!!).load(item.avatar).into(iiv.bigCircleImageView)
                    helper.setText(R.id.tv_nick_name, item.nickName)
                }
            }
        }

        // Positions line up with the list built in setupHotUser: 0 is the ranking entry, and
        // position n holds the user at data index n - 1.
        mHeaderHotUserAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0) startActivity(
                Intent(
                    context,
                    HotSearchNameActivity::class.java
                )
            )
            else PersonCenterActivity.launch(context!!, mHeaderHotUserAdapter.getItem(position)?.id)
        }

        recyclerViewHotUser.adapter = mHeaderHotUserAdapter

    }

}
