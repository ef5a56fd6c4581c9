/*
 * Shows one program type as a scrolling page: a header with two grids, HuaXu and JuTou, sits above
 * a paged two-column list of related videos. The list adapter and the header views are built
 * together in getListAdapter. The presenter fills them through setupHuaXu, setupJuTou and the base
 * list's paging. A click in any of the three sources opens ProgramPlayActivity with the video id,
 * the activityId and a tag naming that source. The program type id reaches the presenter through
 * getProgramTypeId, read back from the arguments that newInstance writes.
 */
package com.lk.xuu.ui.tab1.program

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.R
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.FullyGridView
import com.lk.xuu.custom.widget.ProgramRecommendDecoration
import com.lk.xuu.ui.mvp.contract.ProgramTypeContract
import com.lk.xuu.ui.mvp.presenter.ProgramTypePresenter
import com.lk.xuu.ui.tab1.adapter.ProgramHeadGridAdapter

/**
 * @desc   :节目分类下 tab
 */
class ProgramTypeFragment :
    BaseListFragment<ProgramTypePresenter, ProgramTypeContract.IProgramTypeView, ProgramVideoBean>(),
    ProgramTypeContract.IProgramTypeView, BaseQuickAdapter.OnItemClickListener {

    /**
     * These lateinit fields are set only in getListAdapter, so it must run before the presenter
     * calls setupHuaXu or setupJuTou, or the fields will throw when read.
     */
    private lateinit var mTvLabelHuaXu: TextView
    private lateinit var mTvLabelJuTou: TextView
    private lateinit var mGridHuaXu: FullyGridView
    private lateinit var mGridJuTou: FullyGridView
    private lateinit var mGridAdapterHuaXu: ProgramHeadGridAdapter
    private lateinit var mGridAdapterJuTou: ProgramHeadGridAdapter

    override fun loadData() {
        // The header grids load only for the first page; for mPage 2 or later only loadXiangGuan
        // runs, adding more related items to the list.
        if (mPage == 1) {
            mPresenter?.loadHuaXu()
            mPresenter?.loadJuTou()
        }
        mPresenter?.loadXiangGuan()
    }

    override fun getListAdapter(): BaseQuickAdapter<ProgramVideoBean, BaseViewHolder> {
        // The layout manager and the decoration are added each time this runs, so it is expected
        // to be called once per view.
        mRecyclerView.layoutManager = GridLayoutManager(context,2)
        mRecyclerView.addItemDecoration(ProgramRecommendDecoration(context))
        mAdapter = object : BaseQuickAdapter<ProgramVideoBean, BaseViewHolder>(R.layout.item_program_video) {
            override fun convert(helper: BaseViewHolder, item: ProgramVideoBean) {
                helper.setText(R.id.tv_title, item.name)
                    .setText(R.id.tv_name,"")
                val view = helper.getView<ImageView>(R.id.iv_main)
                GlideApp.with(context!!)
                    .load(item.pic)
                    .into(view)
            }
        }
        // The header is inflated with no parent and then added as the list adapter's header view,
        // so it scrolls with the list.
        val view = LayoutInflater.from(context!!).inflate(R.layout.header_program_type, null)
        mTvLabelHuaXu = view.findViewById(R.id.tv_label_huaxu)
        mTvLabelJuTou = view.findViewById(R.id.tv_label_jutou)
        mGridHuaXu = view.findViewById(R.id.gridHuaXu)
        mGridJuTou = view.findViewById(R.id.gridJuTou)
        mGridHuaXu.isFocusable = false
        mGridJuTou.isFocusable = false
        mGridAdapterHuaXu = ProgramHeadGridAdapter(context!!)
        mGridAdapterJuTou = ProgramHeadGridAdapter(context!!)
        mGridHuaXu.adapter = mGridAdapterHuaXu
        mGridJuTou.adapter = mGridAdapterJuTou
        // The position indexes the grid adapter's mData directly, and "typeHuaXu" tags the click
        // source for the play screen.
        mGridHuaXu.setOnItemClickListener { parent, view, position, id ->
            skipVideoDetail(
                mGridAdapterHuaXu.mData[position].id,
                mGridAdapterHuaXu.mData[position].activityId,"typeHuaXu"
            )
        }
        mGridJuTou.setOnItemClickListener { parent, view, position, id ->
            skipVideoDetail(
                mGridAdapterJuTou.mData[position].id,
                mGridAdapterJuTou.mData[position].activityId,"typeJuTou"
            )
        }
        mAdapter.addHeaderView(view)
        ///添加相关推荐的点击事件
        mAdapter.onItemClickListener = this

        return mAdapter
    }

    override fun createPresenter(): ProgramTypePresenter = ProgramTypePresenter()

    override fun setupHuaXu(data: List<ProgramVideoBean>) {
        // The label is only ever made visible here; a later empty list leaves it as it was.
        if (data.isNotEmpty()) mTvLabelHuaXu.visibility = View.VISIBLE
        mGridAdapterHuaXu.setData(data)
    }

    override fun setupJuTou(data: List<ProgramVideoBean>) {
        if (data.isNotEmpty()) mTvLabelJuTou.visibility = View.VISIBLE
        mGridAdapterJuTou.setData(data)
    }

    // 相关推荐
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The !! operators throw if the item at this position, its id or its activityId is null.
        skipVideoDetail(mAdapter.getItem(position)?.id!!,mAdapter.getItem(position)?.activityId!!,"typeXiangGuan")
    }

    companion object {
        private const val BUNDLE_PROGRAM_TYPE = "program_type"

        /**
         * The type string is stored in the arguments Bundle, so it survives recreation of the
         * fragment.
         */
        fun newInstance(programType: String): ProgramTypeFragment {
            val fragment = ProgramTypeFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_PROGRAM_TYPE, programType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getProgramTypeId(): String {
        // The !! throws when the fragment was not created through newInstance.
        return arguments?.getString(BUNDLE_PROGRAM_TYPE)!!
    }

    private fun skipVideoDetail(videoId: String?, programId: String?,programListType: String?) {
        // context!! requires the fragment to be attached when a click arrives.
        ProgramPlayActivity.launch(context!!, videoId, programId,programListType)
    }
}
