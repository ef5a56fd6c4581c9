/*
 * Shows program channels as tabs over a ViewPager. The presenter's loadType result arrives in
 * setupProgramType, which stores the types and builds the pager. setupViewPager orders the types
 * by the id list from ProgramClassifyUtils and puts a fixed recommend page at index 0, so each
 * type sits one position later. Returning from the classify screen with RESULT_OK rebuilds the
 * pager and uses mLastPageIndex to pick the page to show.
 */
package com.lk.xuu.ui.tab1.program

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup

import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.xuu.R
import com.lk.xuu.bean.ProgramTypeBean
import com.lk.xuu.ui.mvp.contract.ProgramContract
import com.lk.xuu.ui.mvp.presenter.ProgramPresenter
import com.lk.xuu.ui.tab1.program.util.ProgramClassifyUtils
import com.lk.xuu.ui.tab1.search.HomeSearchActivity

/**
 * 节目
 */
class ProgramActivity : BasePresenterActivity<ProgramPresenter, ProgramContract.IProgramView>(),ProgramContract.IProgramView{

    /**
     * 节目分类
     */
    private var mProgramTypes = arrayListOf<ProgramTypeBean>()
    /**
     * 最后的页面索引
     */
    private var mLastPageIndex = 0

    override fun initToolbar(): Boolean {
        return false
    }

    override fun createPresenter(): ProgramPresenter {
        return ProgramPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_program
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageView>(R.id.tv_type).setOnClickListener {
            // Request code 2003 must match the check in onActivityResult, or the returned choice
            // is ignored.
            startActivityForResult(Intent(this, ProgramClassifyActivity::class.java), 2003)
        }

        findViewById<AppCompatTextView>(R.id.tv_search).setOnClickListener {
            HomeSearchActivity.launch(this,3)
        }

        // If mPresenter is null, no types load and the pager is never built.
        mPresenter?.loadType()
    }

    override fun setupProgramType(data: ArrayList<ProgramTypeBean>) {
        // An empty result leaves the pager without an adapter.
        if(data.isEmpty()) return
        // Each call appends, so types from an earlier call stay in the list.
        mProgramTypes.addAll(data)
        setupViewPager()
    }

    private fun setupViewPager(){
        val tab = findViewById<TabLayout>(R.id.tabLayout)
        val vp = findViewById<ViewPager>(R.id.viewPager)
        val resultList = arrayListOf<ProgramTypeBean>()
        val saves = ProgramClassifyUtils.getRemoveClassify()
        // With no saved ids every loaded type is shown in server order.
        if(saves.isEmpty()){
            resultList.addAll(mProgramTypes)
        }else{
            //根据移除排序进行筛选
            saves.forEach {
                mProgramTypes.forEach { bean ->
                    if(bean.id == it)
                        resultList.add(bean)
                }
            }
        }
        val tvSearch = findViewById<AppCompatTextView>(R.id.tv_search);
        // The search box shows the first channel title, or stays blank when no channel is left.
        tvSearch.text = if(resultList.isEmpty()){
            ""
        }else{
            resultList[0].title
        }
        tab.setupWithViewPager(vp)
        vp.adapter = object :FragmentStatePagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): Fragment {
                // Page p maps to resultList[p-1]: two types give three pages, and page 2 opens the
                // second type.
                if(position == 0)
                    return ProgramRecommendFragment()

                return ProgramTypeFragment.newInstance(resultList[position-1].id)
            }

            override fun getCount(): Int {
                return resultList.size + 1
            }

            override fun getPageTitle(position: Int): CharSequence? {
                if(position == 0)
                    return "推荐"
                return resultList[position-1].title;
            }

            // Not calling super keeps the adapter from removing fragments or saving their state
            // when pages scroll away.
            override fun destroyItem(container: View, position: Int, `object`: Any) {
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            }
        }

        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
            }
        })
        // ViewPager clamps an index past the last page to the last page.
        vp.currentItem = mLastPageIndex
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 2003 && resultCode == Activity.RESULT_OK){
            // A tapped channel is opened (page 0 is the recommend page); otherwise the current page
            // is kept across the rebuild.
            mLastPageIndex = data?.getIntExtra("program_classify_click", -1)?.takeIf { it >= 0 }?.plus(1) ?: findViewById<ViewPager>(R.id.viewPager).currentItem
            setupViewPager()
        }
    }
}
