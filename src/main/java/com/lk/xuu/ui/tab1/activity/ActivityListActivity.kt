/*
 * Opens a list screen whose extras pick both the toolbar title and the arguments of the one
 * ActivityListFragment it hosts. launch writes three extras under the keys below, and initToolbar
 * and initView read them back with the same keys. A missing boolean extra reads as false and a
 * missing type as an empty string.
 */
package com.lk.xuu.ui.tab1.activity

import android.content.Context
import android.content.Intent
import com.lk.baselib.ui.base.BaseActivity
import com.lk.xuu.R

/**
 * Host of ActivityListFragment: the activities of one type ("1" TV, "2" film, "3" business, "4" nearby), or the
 * VIP ones, opened from the activity home's labels.
 */
class ActivityListActivity : BaseActivity() {

    companion object {
        private const val BUNDLE_IS_RECOMMEND = "is_recommend"
        private const val BUNDLE_IS_VIP = "is_vip"
        private const val BUNDLE_LIST_TYPE = "list_type"

        /**
         * type is compared as a string ("1" to "4"), so passing any other value, or "", gives the
         * general title.
         */
        fun launch(context: Context, isRecommend: Boolean, isVip: Boolean, type: String) {
            val intent = Intent(context, ActivityListActivity::class.java)
            intent.putExtra(BUNDLE_IS_RECOMMEND, isRecommend)
            intent.putExtra(BUNDLE_IS_VIP, isVip)
            intent.putExtra(BUNDLE_LIST_TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_activity_list

    override fun initToolbar(): Boolean {
        mToolbar.title = when {
            // The VIP flag wins over the type: with isVip true the title is the VIP one, whatever
            // type was passed.
            intent.getBooleanExtra(BUNDLE_IS_VIP, false) -> "会员活动"
            else -> when (getListType()) {
                "1" -> getString(R.string.activity_list_type_tv)
                "2" -> getString(R.string.activity_list_type_movies)
                "3" -> getString(R.string.activity_list_type_business)
                "4" -> "附近活动"
                else -> getString(R.string.activity_title)
            }
        }
        return true
    }

    override fun initView() {
        // a recreated activity already has the fragment back
        if (supportFragmentManager.findFragmentById(R.id.content) != null) return
        // The fragment gets the values launch put in, with the same defaults as the title, so
        // title and list stay in step.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.content,
                ActivityListFragment.newInstance(
                    intent.getBooleanExtra(BUNDLE_IS_RECOMMEND, false),
                    intent.getBooleanExtra(BUNDLE_IS_VIP, false),
                    getListType()
                )
            ).commit()
    }

    /**
     * An absent extra becomes "", which sends initToolbar to its else branch.
     */
    private fun getListType(): String = intent.getStringExtra(BUNDLE_LIST_TYPE) ?: ""
}
