/*
 * Hosts two switchable child fragments, a recommend video list and a city list, chosen by a radio
 * group. Each selection change runs one child transaction that hides both children and then shows
 * the chosen one, or adds it under a fixed tag. Because of those tags, fragments restored after
 * recreation are found again instead of duplicated. mCurPage records the visible tab, and
 * replayVideo reads it to restart playback after a short delay. Switching to the city tab releases
 * all videos.
 */
package com.lk.xuu.ui.tab3

import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.RadioGroup

import com.lk.baselib.ui.base.BaseFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.ui.tab1.search.HomeSearchActivity
import com.lk.xuu.ui.tab1.ushow.CityFragment
import com.lk.xuu.ui.tab1.ushow.UShowAllListFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_u_show.*

class UShowFragment : BaseFragment(), View.OnClickListener {
    private var mRecommendFragment: UShowAllListFragment? = null
    private var mCityFragment: CityFragment? = null
    // 0 while the recommend list is shown and 1 for the city list; only 0 makes replayVideo start
    // playback.
    private var mCurPage = 0    // 当前是第几个fragment
    // Created on first use in replayVideo and disposed in onDestroyView, so a pending delayed
    // start does not fire after the view is gone.
    private var mCompositeDisposable: CompositeDisposable? = null

    override fun getLayoutId() = R.layout.activity_u_show

    override fun initView(view: View) {
        Utils.setViewHeightStatusBar(status_bar)

        iv_search.setOnClickListener(this)

        initTabs()

        // Runs after initTabs so that this selection change goes through the listener installed
        // there, which adds and shows the recommend list.
        radioGroup.check(R.id.radioBtnRecommend)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.iv_search
            -> {
                // context!! throws if the fragment is not attached when the click arrives.
                HomeSearchActivity.launch(context!!, 0)
            }
        }
    }

    private fun initTabs() {
        // 显示当前的城市
        radioBtnCity.text = LocationManager.getCurrentCity().name
        // 恢复以前的fragment
        mRecommendFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_RECOMMEND) as UShowAllListFragment?
        mCityFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CITY) as CityFragment?

        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Hiding both existing children first leaves only the selected child visible once
                // it is shown in the same transaction.
                val beginTransaction = childFragmentManager.beginTransaction()
                if (mRecommendFragment != null) {
                    beginTransaction.hide(mRecommendFragment!!)
                }
                if (mCityFragment != null) {
                    beginTransaction.hide(mCityFragment!!)
                }

                when(checkedId) {
                    R.id.radioBtnRecommend
                    -> {
                        showRecommend(beginTransaction)
                    }
                    R.id.radioBtnCity
                    -> {
                        showCityList(beginTransaction)
                    }
                }
                beginTransaction.commit()
            }
        })
    }

    /**
     * 显示所有数据
     */
    private fun showRecommend(beginTransaction: FragmentTransaction) {
        mCurPage = 0
        radioBtnRecommend.textSize = 17f
        radioBtnCity.textSize = 15f

        if(mRecommendFragment == null) {
            mRecommendFragment = UShowAllListFragment.newInstance(null, false, true, "")
            // The container is the view with id viewPager; the tag given here is what initTabs
            // looks up later.
            beginTransaction.add(R.id.viewPager, mRecommendFragment!!, FRAGMENT_TAG_RECOMMEND)
        } else {
            beginTransaction.show(mRecommendFragment!!)
        }

        replayVideo()
    }

    fun replayVideo() {
        when(mCurPage) {
            0 -> {
                // Waits 150 ms and then calls startPlay on the main thread; the fragment reference
                // is read at that moment, so a null one is skipped.
                val disposable = Observable.timer(150, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { _ ->
                            mRecommendFragment?.startPlay()
                        }
                if (mCompositeDisposable == null) {
                    mCompositeDisposable = CompositeDisposable()
                }
                mCompositeDisposable?.add(disposable)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mCompositeDisposable?.dispose()
    }

    /**
     * 显示城市列表
     */
    private fun showCityList(beginTransaction: FragmentTransaction) {
        mCurPage = 1
        // Stops any playing video while the recommend list is hidden; only replayVideo starts it
        // again.
        GSYVideoManager.releaseAllVideos()
        radioBtnRecommend.textSize = 15f
        radioBtnCity.textSize = 17f

        if(mCityFragment == null) {
            mCityFragment = CityFragment()
            beginTransaction.add(R.id.viewPager, mCityFragment!!, FRAGMENT_TAG_CITY)
        } else {
            beginTransaction.show(mCityFragment!!)
        }
    }

    companion object {
        const val FRAGMENT_TAG_RECOMMEND = "RECOMMEND"
        const val FRAGMENT_TAG_CITY = "CITY"
    }
}
