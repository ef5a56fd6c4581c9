/*
 * Shows merchants for one course category in four tabs. The CourseTypeBean from the launching
 * Intent supplies the toolbar title and the code given to four MerChantFragment instances, with
 * indices 1 to 4. Tab titles come from the course_tab_title string array.
 */
package com.lk.xuu.ui.tab1.course

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.CourseTypeBean
import kotlinx.android.synthetic.main.activity_course_type.*

/**
 * 课程分类列表界面
 */
class CourseTypeActivity : BaseActivity(){
    override fun getLayoutId(): Int=R.layout.activity_course_type

    private val mCourseTabTitle: Array<String> by lazy { resources.getStringArray(R.array.course_tab_title) }
    // Created on first use in initView. Each fragment gets its own index and the same category
    // code.
    private val mMerchantFragments: List<Fragment> by lazy {
        listOf(
            MerChantFragment.newInstance(1, getCourseType().code),
            MerChantFragment.newInstance(2, getCourseType().code),
            MerChantFragment.newInstance(3, getCourseType().code),
            MerChantFragment.newInstance(4, getCourseType().code)
        )
    }

    override fun initToolbar(): Boolean {
        // A category named "其它" is shown as "其他"; other names are shown unchanged.
        mToolbar.title=if (getCourseType().name=="其它") "其他" else getCourseType().name
        return true
    }

    override fun initView() {
        viewPager.adapter = SimplePageAdapter(supportFragmentManager, mMerchantFragments, mCourseTabTitle)
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun getCourseType(): CourseTypeBean {
         // The cast throws if the extra is missing, so the screen has to be opened through launch.
         return intent.getParcelableExtra(BUNDLE_COURSE_TYPE) as CourseTypeBean

    }

    companion object {
        private const val BUNDLE_COURSE_TYPE = "course_type"

        fun launch(context: Context, courseTypeBean: CourseTypeBean) {
            val intent = Intent(context, CourseTypeActivity::class.java)
            intent.putExtra(BUNDLE_COURSE_TYPE, courseTypeBean)
            context.startActivity(intent)
        }
    }

}
