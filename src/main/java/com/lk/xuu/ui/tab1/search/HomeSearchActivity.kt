/*
 * Hosts a search screen that swaps between a search-home fragment and a result fragment in one
 * container. Both fragments are first looked up by tag, so instances restored by the fragment
 * manager are reused instead of added a second time. Each switch hides both fragments, then shows
 * or adds the target in a single transaction. The edit text drives the switches: clearing it
 * returns home, and the IME search action shows results, saves the keyword as a record and
 * refreshes the home fragment.
 */
package com.lk.xuu.ui.tab1.search

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.lk.baselib.ui.base.BaseActivity
import com.lk.xuu.R
import com.lk.xuu.ui.tab1.search.action.SearchHomeItemClickListener
import com.lk.xuu.ui.tab1.search.util.SearchRecordUtils

/**
 * 首页搜索
 */
class HomeSearchActivity : BaseActivity(), SearchHomeItemClickListener {

    companion object {
        private const val BUNDLE_DEFAULT_PAGE = "derfault_page"

        private const val TAG_SEARCH_HOME = "searchHome"
        private const val TAG_SEARCH_RESULT = "searchResult"

        fun launch(context: Context, defaultPage: Int) {
            val intent = Intent(context, HomeSearchActivity::class.java)
            intent.putExtra(BUNDLE_DEFAULT_PAGE, defaultPage)
            context.startActivity(intent)
        }
    }

    private var mSearchHomeFragment: SearchHomeFragment? = null
    private var mSearchResultFragment: SearchResultFragment? = null

    override fun getLayoutId() = R.layout.activity_home_search

    override fun initToolbar() = false

    /**
     * initFragment must run before showSearchHome; otherwise a restored home fragment would be
     * missed and a second one added under the same tag.
     */
    override fun initView() {

        initFragment()

        initSearchEdit()

        showSearchHome()
    }

    private fun initFragment() {
        this.mSearchHomeFragment = supportFragmentManager.findFragmentByTag(TAG_SEARCH_HOME) as SearchHomeFragment?
        this.mSearchResultFragment = supportFragmentManager.findFragmentByTag(TAG_SEARCH_RESULT) as SearchResultFragment?
    }

    /**
     * 显示搜索首页
     */
    private fun showSearchHome() {
        val transaction = supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        this.mSearchHomeFragment?.let {
            transaction.show(it)
        } ?: run {
            this.mSearchHomeFragment = SearchHomeFragment()
            transaction.add(R.id.fl_container, this.mSearchHomeFragment!!, TAG_SEARCH_HOME)
        }
        // The listener is set on every show, so a restored instance gets it as well as a newly
        // created one.
        mSearchHomeFragment?.setSearchItemClickListener(this)
        transaction.commit()
    }

    /**
     * 显示搜索结果
     */
    private fun showResult(keyword: String) {
        // Setting the text fires afterTextChanged. A non-empty keyword only reveals the delete
        // icon, but an empty keyword first switches back to home, and then the rest of this method
        // shows the results anyway.
        findViewById<AppCompatEditText>(R.id.et_search).setText(keyword)
        val transaction = supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        this.mSearchResultFragment?.let {
            transaction.show(it)
            mSearchResultFragment?.updateKeyword(keyword)
        } ?: run {
            // The default page from the intent, -1 when absent, is used only here at first
            // creation; later searches reuse the fragment and only update its keyword.
            this.mSearchResultFragment = SearchResultFragment.newInstance(keyword, this.intent.getIntExtra(BUNDLE_DEFAULT_PAGE, -1))
            transaction.add(R.id.fl_container, this.mSearchResultFragment!!, TAG_SEARCH_RESULT)

        }
        transaction.commit()
    }

    private fun hideFragment(transaction: FragmentTransaction) {
        this.mSearchHomeFragment?.let {
            transaction.hide(it)
        }
        this.mSearchResultFragment?.let {
            transaction.hide(it)
        }
    }

    private fun initSearchEdit() {
        findViewById<AppCompatEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Emptying the field by any route, whether typing or the delete icon, returns to
                // the search home.
                if (TextUtils.isEmpty(s.toString())) {
                    findViewById<AppCompatImageView>(R.id.iv_input_del).visibility = View.INVISIBLE
                    showSearchHome()
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_input_del).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<AppCompatEditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Results are shown before the keyword is saved, then switchNotAllRecord and
                    // loadSearchRecord are called on the home fragment, so a reload there runs
                    // after the new record is stored.
                    showResult(findViewById<AppCompatEditText>(R.id.et_search).text.toString())
                    SearchRecordUtils.saveSearchRecord(findViewById<AppCompatEditText>(R.id.et_search).text.toString())
                    mSearchHomeFragment?.switchNotAllRecord()
                    mSearchHomeFragment?.loadSearchRecord()
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                return false
            }

        })

        findViewById<AppCompatImageView>(R.id.iv_input_del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text already triggers showSearchHome through the watcher, so home
                // is shown twice in a row here; each call hides both fragments and then shows
                // home.
                findViewById<AppCompatEditText>(R.id.et_search).setText("")
                showSearchHome()
            }
        })

        // Tapping this text view finishes the activity rather than running a search.
        findViewById<AppCompatTextView>(R.id.tv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Keywords picked on the home fragment go straight to results and are not saved as a new
     * record on this path.
     */
    override fun onSearchItemClick(keyword: String) {
        showResult(keyword)
    }
}
