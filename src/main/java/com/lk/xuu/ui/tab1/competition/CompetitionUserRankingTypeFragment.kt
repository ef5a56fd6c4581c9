/*
 * Hosts the total and the daily user ranking as two pages of a ViewPager, each a
 * CompetitionUserRankingFragment for the same competition with rank type "1" or "2", and shows the
 * competition's voting deadline. Swiping and the radio group drive each other. Selecting a page
 * refreshes that page's list and checks its button, and checking a button moves the pager to its
 * page.
 */
package com.lk.xuu.ui.tab1.competition

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.lk.baselib.ui.base.BaseFragment
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionBean
import kotlinx.android.synthetic.main.fragment_competition_user_ranking_type.*

class CompetitionUserRankingTypeFragment : BaseFragment() {

    companion object {
        private const val BUNDLE_CONTEST_ID = "contest_id"

        fun newInstance(competitionBean: CompetitionBean)
                = CompetitionUserRankingTypeFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BUNDLE_CONTEST_ID, competitionBean)
            }
        }
    }

    // Built once on first use, so the pager adapter and the page listener share the same two
    // instances; index 0 is type "1" and index 1 is type "2".
    private val mPageFragments: ArrayList<Fragment> by lazy {
        arrayListOf<Fragment>(CompetitionUserRankingFragment.newInstance(getCompetition(), "1"),
            CompetitionUserRankingFragment.newInstance(getCompetition(), "2"))
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        // Prefixes the competition's end time span with a fixed deadline label.
        tv_surplus_time.text = "投票截止时间" + getCompetition().endTimeSpan()
        viewPager.adapter = SimplePageAdapter(childFragmentManager,
            mPageFragments, arrayOf())
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Any position other than 0 is treated as the daily page, which holds because
                // there are exactly two pages.
                when (position) {
                    0 -> {
                        (mPageFragments[0] as CompetitionUserRankingFragment).requestRefresh()
                        radioGroup.check(R.id.radioBtnAll)
                    } else -> {
                        (mPageFragments[1] as CompetitionUserRankingFragment).requestRefresh()
                    radioGroup.check(R.id.radioBtnDay)
                }
                }
            }
        })

        // Any button other than radioBtnAll selects page 1.
        radioGroup.setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.radioBtnAll) {
                viewPager.setCurrentItem(0)
            } else {
                viewPager.setCurrentItem(1)
            }
        }

    }

    // Requires the argument set by newInstance; both !! throw if it is missing.
    private fun getCompetition() = arguments!!.getParcelable<CompetitionBean>(BUNDLE_CONTEST_ID)!!

    override fun getLayoutId() = R.layout.fragment_competition_user_ranking_type

}
