/*
 * Search page: the query typed into et_search, or a keyword passed through launch, is shown by
 * placing a new DiscoverListFragment into the container. Each search replaces the previous results
 * fragment under the same tag. Resume, pause, destroy and back events are also forwarded to
 * GSYVideoManager, so its player follows this page's lifecycle.
 */
package com.lk.xuu.ui.tab2

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.lk.baselib.ui.base.BaseActivity
import com.lk.xuu.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_discover_search.*

/**
 * @Describe 搜索页
 */
class DiscoverSearchActivity : BaseActivity() {
    companion object {
        private const val BUNDLE_KEYWORD = "keyword"
        fun launch(context: Context, keyword: String) {
            context.startActivity(Intent(context, DiscoverSearchActivity::class.java).apply {
                putExtra(BUNDLE_KEYWORD, keyword)
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_discover_search
    }

    override fun initToolbar(): Boolean {
        return false
    }

    override fun initView() {
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows or hides the clear button to match the text. INVISIBLE keeps the button's
                // space, so the field does not shift. Clearing through iv_input_del also passes
                // through here and hides the button.
                if (TextUtils.isEmpty(s.toString())) iv_input_del.visibility = View.INVISIBLE
                else iv_input_del.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showResult()
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the search.
                return false
            }

        })

        iv_input_del.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                et_search.setText("")
            }

        })

        tv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // tv_search closes the page rather than running a search.
                finish()
            }
        })

        // A launch without the extra, such as the plain Intent from DiscoverFragment, yields null,
        // which isEmpty treats as empty. In that case no results appear until the user searches.
        if (!TextUtils.isEmpty(intent.getStringExtra(BUNDLE_KEYWORD))) {
            et_search.setText(intent.getStringExtra(BUNDLE_KEYWORD))
            showResult()
        }
    }

    private fun showResult() {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                DiscoverListFragment.newInstance(false, et_search.text.toString()),
                "discover_list"
            ).commit()
    }

    override fun onBackPressed() {
        // backFromWindowFull returns true when it has left full-screen video, and then this back
        // press stops there instead of closing the page.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }
}
