/*
 * Search screen for courses or academies. Paging and presenter wiring come from BaseListActivity,
 * while this class supplies the layout, the presenter, the row adapter and the keyword taken from
 * the search field. In onCreate the keyword from the launching Intent is placed in the field, and
 * a search runs at once if that keyword is non-empty. Later searches start from the keyboard's
 * search action. Each search sets mPage to 1 before calling loadData, which asks the presenter
 * only when the field has text. Tapping a result opens MerchantDetailActivity with that row's
 * academyId.
 */
package com.lk.xuu.ui.tab1.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListActivity
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.CourseSearchBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.CourseSearchContract
import com.lk.xuu.ui.mvp.presenter.CourseSearchPresenter
import kotlinx.android.synthetic.main.activity_course_search.*

/**
 * 搜索课程或机构
 */
class CourseSearchActivity :
    BaseListActivity<CourseSearchPresenter, CourseSearchContract.ICourseSearchView, CourseSearchBean>(),
    CourseSearchContract.ICourseSearchView, BaseQuickAdapter.OnItemClickListener {

    override fun getLayoutId(): Int=R.layout.activity_course_search

    override fun createPresenter(): CourseSearchPresenter=CourseSearchPresenter()

    // The content state is shown before the text check, so with an empty field the screen shows
    // content without any request.
    override fun loadData() {
        showContent()
        if (et_search.text.toString().isNotEmpty()){
            mPresenter?.loadData()
        }
    }

    // initSearchEdit comes after super.onCreate because it touches the layout's views and may
    // start the first search.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSearchEdit()
        iv_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    // Besides building the adapter, this adds a horizontal-list divider to mRecyclerView,
    // registers this Activity as the row click listener and sets a text empty view for searches
    // with no results.
    override fun getListAdapter(): BaseQuickAdapter<CourseSearchBean, BaseViewHolder> {
           mRecyclerView.addItemDecoration(CustomItemDecoration(this,CustomItemDecoration.LAYOUT_TYPE.HORIZONTAL_LIST))
        mAdapter=object : BaseQuickAdapter<CourseSearchBean, BaseViewHolder>(R.layout.item_course_search){
            override fun convert(helper: BaseViewHolder, item: CourseSearchBean) {
                 helper.setText(R.id.tv_course,item.courseName)
                GlideApp
                    .with(this@CourseSearchActivity)
                    .load(item.coursePic)
                    .into(helper.getView<ImageView>(R.id.iv_course))
            }

        }
        mAdapter?.setOnItemClickListener(this)
        mAdapter?.emptyView = Utils.createSimpleTextEmptyView(this, "没有相关信息", 0)
        return mAdapter!!
         }

    // Reads the field when called, so whatever the user has typed by then is the keyword.
    override fun getKeyword(): String =et_search.text.toString()

    // Falls back to an empty string when no keyword was passed.
    private fun getDefaultKeyword(): String = intent.getStringExtra(BUNDLE_KEYWORD)?:""
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The !! throws if the row or its academyId is null.
        MerchantDetailActivity.launch(this,mAdapter?.getItem(position)?.academyId!!)
    }
    private fun initSearchEdit(){
          et_search.setText(getDefaultKeyword())
        // The clear icon appears only while the field has text. INVISIBLE keeps its space in the
        // layout, so the field does not shift.
        et_search.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    iv_input_del.visibility = View.INVISIBLE
                } else {
                    iv_input_del.visibility = View.VISIBLE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        et_search.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action resets paging to the first page and reloads. Returning
                // false leaves the keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPage = 1
                    loadData()
                }
                return false
            }

        })
        iv_input_del.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                et_search.setText("")
            }
        })
        // Like iv_close, this only closes the screen.
        tv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // setText above has already filled the field, so loadData sees the passed keyword.
        if (getDefaultKeyword().isNotEmpty()){
            mPage = 1
            loadData()
        }
    }

    companion object {
        private const val BUNDLE_KEYWORD = "keyword"
        /**
         * The keyword is stored under BUNDLE_KEYWORD, which getDefaultKeyword reads back.
         */
        fun launch(context: Context, keyword: String) {
            val intent = Intent(context, CourseSearchActivity::class.java)
            intent.putExtra(BUNDLE_KEYWORD, keyword)
            context.startActivity(intent)
        }
    }

}
