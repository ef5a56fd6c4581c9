/*
 * Builds the search landing screen: a list of saved search records with a footer that holds a
 * toggle label and a hot-search tag cloud. The presenter delivers records through
 * setupSearchRecord and hot tags through setupHotSearch. Tapping a record or a tag goes through
 * doSearch, which notifies the host listener and then saves the keyword and reloads the records.
 * The delete button on a record removes only that record. The footer label also stores the
 * expanded state: while it shows the "delete all" text the full record list is shown, and
 * otherwise at most three records appear.
 */
package com.lk.xuu.ui.tab1.search

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BasePresenterFragment
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.custom.widget.tag.FlowLayout
import com.lk.xuu.custom.widget.tag.TagAdapter
import com.lk.xuu.custom.widget.tag.TagFlowLayout
import com.lk.xuu.ui.mvp.contract.HomeSearchContract
import com.lk.xuu.ui.mvp.presenter.HomeSearchPresenter
import com.lk.xuu.ui.tab1.search.action.SearchHomeItemClickListener
import com.lk.xuu.ui.tab1.search.util.SearchRecordUtils

class SearchHomeFragment : BasePresenterFragment<HomeSearchPresenter, HomeSearchContract.IHomeSearchView>(),
        HomeSearchContract.IHomeSearchView, OnItemClickListener, OnItemChildClickListener {

    /**
     * This stays null until the host calls setSearchItemClickListener. While it is null, a search
     * still saves the keyword but notifies no one.
     */
    private var mSearchHomeItemClickListener: SearchHomeItemClickListener? = null
    private lateinit var mTagLayout: TagFlowLayout
    private lateinit var mTvAllRecord: TextView
    private lateinit var mSearchAdapter: BaseQuickAdapter<String, BaseViewHolder>

    override fun getLayoutId(): Int = R.layout.fragment_search_home

    override fun createPresenter(): HomeSearchPresenter = HomeSearchPresenter()

    override fun initView(view: View) {
        initList()
        loadSearchRecord()
        mPresenter?.loadHotSearch()
    }

    private fun initList() {
        val layout = LayoutInflater.from(context).inflate(R.layout.footer_home_search, null)
        mTvAllRecord = layout.findViewById(R.id.tv_all_record)
        mTagLayout = layout.findViewById(R.id.flowLayout)

        // The label acts as a toggle. In the expanded state a click deletes every record and
        // restores the collapsed label. In the collapsed state a click requests the full list and
        // switches the label to "delete all".
        mTvAllRecord.setOnClickListener {
            if (isShowAllRecord()) {
                delAllSearchRecord()
                mTvAllRecord.setText(R.string.home_search_all_record)
            } else {
                mPresenter?.loadSearchRecord(true)
                mTvAllRecord.setText(R.string.home_search_del_all_record)
            }
        }
        // Reads the tapped tag's text from the adapter currently installed by setupHotSearch and
        // searches with it.
        mTagLayout.setOnTagClickListener { _, position, _ ->
            val item = mTagLayout.adapter.getItem(position) as String
            doSearch(item)
            true
        }

        mSearchAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_search_record) {
            override fun convert(helper: BaseViewHolder, item: String) {
                // addOnClickListener routes taps on the delete button to onItemChildClick instead
                // of onItemClick.
                helper.setText(R.id.tv_search_record, item).addOnClickListener(R.id.tv_record_del)
            }
        }
        mSearchAdapter.onItemClickListener = this
        mSearchAdapter.onItemChildClickListener = this
        // Because it is added as the adapter's footer, the toggle and the tag cloud stay below the
        // records however many records there are.
        mSearchAdapter.addFooterView(layout)
        view!!.findViewById<RecyclerView>(R.id.recyclerViewSearchRecord).addItemDecoration(CustomItemDecoration(context, CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST))
        view!!.findViewById<RecyclerView>(R.id.recyclerViewSearchRecord).adapter = mSearchAdapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        doSearch(this.mSearchAdapter.getItem(position)!!)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        if (view.id == R.id.tv_record_del) {
            delSearchRecord(mSearchAdapter.getItem(position)!!)
        }
    }

    /**
     * The expanded state is not stored in a field. It is derived by comparing the label's text
     * with the "delete all" string, so both places must use the same resource.
     */
    private fun isShowAllRecord(): Boolean {
        return mTvAllRecord.text.toString() == getString(R.string.home_search_del_all_record)
    }

    private fun doSearch(keyword: String) {
        if (mSearchHomeItemClickListener != null) {
            mSearchHomeItemClickListener!!.onSearchItemClick(keyword)
        }
        saveSearchRecord(keyword)
    }

    private fun saveSearchRecord(keyword: String) {
        SearchRecordUtils.saveSearchRecord(keyword)
        loadSearchRecord()
    }

    private fun delSearchRecord(keyword: String) {
        SearchRecordUtils.delSearchRecord(keyword)
        loadSearchRecord()
    }

    private fun delAllSearchRecord() {
        SearchRecordUtils.delAllSearchRecord()
        loadSearchRecord()
    }


    /**
     * This is public so the host can refresh the list. It passes the current expanded state, so a
     * refresh keeps the list expanded or collapsed.
     */
    fun loadSearchRecord() {
        mPresenter?.loadSearchRecord(isShowAllRecord())
    }


    /**
     * This only changes the label and does not reload. The next loadSearchRecord will then request
     * the collapsed list.
     */
    fun switchNotAllRecord() {
        mTvAllRecord.setText(R.string.home_search_all_record)
    }


    fun setSearchItemClickListener(searchHomeItemClickListener: SearchHomeItemClickListener) {
        this.mSearchHomeItemClickListener = searchHomeItemClickListener
    }


    /**
     * Five records while collapsed make the toggle visible and show the first three. Five records
     * while expanded show all five. Three records or fewer hide the toggle and show every record.
     * An empty list hides the toggle and clears the rows.
     */
    override fun setupSearchRecord(data: List<String>) {
        when {
            data.isEmpty() -> mTvAllRecord.visibility = View.GONE
            data.size > 3 -> mTvAllRecord.visibility = View.VISIBLE
            else -> mTvAllRecord.visibility = View.GONE
        }
        if (!isShowAllRecord() && data.size > 3) {
            mSearchAdapter.setNewData(data.subList(0, 3))
        } else {
            mSearchAdapter.setNewData(data)
        }
    }


    /**
     * Each call replaces the whole tag adapter. Every word is inflated as its own TextView inside
     * the flow layout.
     */
    override fun setupHotSearch(data: List<String>) {
        mTagLayout.adapter = object : TagAdapter<String>(data) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val view = layoutInflater.inflate(R.layout.item_search_hot_tag, parent, false) as TextView
                view.text = t
                return view
            }
        }
    }

}
