/*
 * A LinearLayout panel holding two four-column grids of decoration materials, texts on pager page
 * 0 and pictures on page 1, each loaded eight items per page from the videoMaterial endpoint.
 * Inflation builds both RecyclerViews and their adapters, and only then the ViewPager that hosts
 * them. The pager and the radio group mirror each other's selection. Loading starts only when
 * setMaterialData is called; after that, load-more scrolling raises the page counter, and a failed
 * later page lowers it again. Item clicks go to the optional listener: a picture's content string,
 * or the whole text bean.
 */
package com.lk.xuu.video.view.decoration

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.VideoReleaseMaterialBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.baselib.net.exception.ApiException
import com.lk.xuu.rest.RestClient

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.panel_decoration.view.*

class DecorationPanel : LinearLayout {

    // Built in code, not inflated, so the pager adapter adds and removes this exact instance.
    private lateinit var mRecyclerViewText: RecyclerView
    private lateinit var mRecyclerViewPic: RecyclerView
    // The page number last requested for this list. It starts at 1, load-more raises it before
    // loading, and a failure on any page after the first lowers it again.
    private var mTextPage: Int = 1
    private var mPicPage: Int = 1
    // Stays null until setOnDecorationItemClickListener is called; until then item clicks are
    // ignored.
    private var mOnDecorationItemClickListener: OnDecorationItemClickListener? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    // The lists are built before initViewPager runs, because instantiateItem adds the lateinit
    // RecyclerViews directly and would fail if they were still unset.
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.panel_decoration, this)
        tv_close.setOnClickListener {
            visibility = View.GONE
        }

        // The two RecyclerViews share this one 100dp-high params object.
        val layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(100F))
        initPicList(layoutParams)
        initTextList(layoutParams)

        initViewPager()
    }

    // Page 0 shows the text list, page 1 the picture list
    private fun initViewPager() {
        // Each page's key object is the RecyclerView itself, so isViewFromObject only needs an
        // identity-style equality check.
        viewPager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                return when (position) {
                    0 -> {
                        container.addView(mRecyclerViewText)
                        mRecyclerViewText
                    }
                    else -> {
                        container.addView(mRecyclerViewPic)
                        mRecyclerViewPic
                    }
                }
            }

            // Removes the same instance that instantiateItem added, so a page can be recreated
            // later without a double parent.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                when (position) {
                    0 -> {
                        container.removeView(mRecyclerViewText)
                    }
                    else -> {
                        container.removeView(mRecyclerViewPic)
                    }
                }
            }

            override fun getCount(): Int = 2
        }
        // Swiping checks the matching radio button. That fires the group listener, which sets
        // currentItem to the page already shown.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    radioBtnText.isChecked = true
                } else {
                    radioBtnPic.isChecked = true
                }
            }
        })

        // Any id other than radioBtnText selects the picture page.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.radioBtnText) {
                viewPager.currentItem = 0
            } else {
                viewPager.currentItem = 1
            }
        }
    }

    private fun initPicList(layoutParams: ViewGroup.LayoutParams) {
        mRecyclerViewPic = RecyclerView(context)
        mRecyclerViewPic.layoutParams = layoutParams
        mRecyclerViewPic.layoutManager = GridLayoutManager(context, 4)
        mRecyclerViewPic.addItemDecoration(
            CustomItemDecoration(
                context, CustomItemDecoration.LAYOUT_TYPE.GRID_LIST,
                5, R.color.transparent
            )
        )
        // The content field is handed to Glide as the image source for the cell.
        mPicAdapter = object :
            BaseQuickAdapter<VideoReleaseMaterialBean, BaseViewHolder>(R.layout.item_video_edit_decoration) {
            override fun convert(helper: BaseViewHolder, item: VideoReleaseMaterialBean) {
                GlideApp.with(mRecyclerViewPic).load(item.content).into(helper.getView<ImageView>(R.id.iv_pic))
            }
        }
        // Raises the page before the request. loadPicList reads mPicPage, so the order matters.
        val requestListener = BaseQuickAdapter.RequestLoadMoreListener {
            mPicPage++
            loadPicList()
        }
        mPicAdapter.setOnLoadMoreListener(requestListener, mRecyclerViewPic)
        // Only the content string is passed on, not the whole bean as in the text list.
        mPicAdapter.setOnItemClickListener { _, _, position ->
            if (mOnDecorationItemClickListener != null) {
                val item = mPicAdapter.getItem(position)
                mOnDecorationItemClickListener!!.onPicDecorationClick(item?.content!!)
            }
        }
        mRecyclerViewPic.adapter = mPicAdapter
    }

    private fun initTextList(layoutParams: ViewGroup.LayoutParams) {
        mRecyclerViewText = RecyclerView(context)
        mRecyclerViewText.layoutParams = layoutParams
        mRecyclerViewText.layoutManager = GridLayoutManager(context, 4)
        mRecyclerViewText.addItemDecoration(
            CustomItemDecoration(
                context, CustomItemDecoration.LAYOUT_TYPE.GRID_LIST,
                5, R.color.transparent
            )
        )
        mTextAdapter = object :
            BaseQuickAdapter<VideoReleaseMaterialBean, BaseViewHolder>(R.layout.item_video_edit_decoration) {
            override fun convert(helper: BaseViewHolder, item: VideoReleaseMaterialBean) {
                // Text materials are also shown as images loaded from their content.
                GlideApp.with(recyclerView).load(item.content).into(helper.getView<ImageView>(R.id.iv_pic))
            }
        }
        // Same order as the picture list: the page goes up first, then the load reads mTextPage.
        val requestListener = BaseQuickAdapter.RequestLoadMoreListener {
            mTextPage++
            loadTextList()
        }
        mTextAdapter.setOnLoadMoreListener(requestListener, mRecyclerViewText)
        // Unlike the picture list, the full bean is passed on.
        mTextAdapter.setOnItemClickListener { _, _, position ->
            if (mOnDecorationItemClickListener != null) {
                val item = mTextAdapter.getItem(position)
                mOnDecorationItemClickListener!!.onTextDecorationClick(item!!)
            }
        }
        mRecyclerViewText.adapter = mTextAdapter
    }

    // Both adapters are assigned inside init, so they are ready before any load or setMaterialData
    // call.
    private lateinit var mPicAdapter: BaseQuickAdapter<VideoReleaseMaterialBean, BaseViewHolder>
    private lateinit var mTextAdapter: BaseQuickAdapter<VideoReleaseMaterialBean, BaseViewHolder>

    private fun loadPicList() {
        // Type "1" asks for pictures. The page size 8 must match the size check below.
        RestClient.getInstance().Api().videoMaterial("1", mPicPage, 8)
            .compose(RxSchedulers.io_main())
            .subscribe(Consumer {
                // The adapter update is posted to the RecyclerView's message queue rather than
                // applied inside the subscriber.
                mRecyclerViewPic.post {
                    // Page 1 replaces the whole list, and later pages append. This is how a fresh
                    // setMaterialData load clears stale items.
                    if (mPicPage == 1) {
                        mPicAdapter.setNewData(it)
                    } else {
                        mPicAdapter.addData(it)
                    }
                    // A short page ends paging. For example, page 3 returning 5 items calls
                    // loadMoreEnd. An exact 8 on the last page asks for one more page, and that
                    // empty reply then ends paging.
                    if (it.size < 8) {
                        mPicAdapter.loadMoreEnd()
                    } else {
                        mPicAdapter.loadMoreComplete()
                    }
                }
            }, Consumer {
                // A failed later page is asked for again: the page goes back and the load-more
                // row offers a retry.
                if (mPicPage != 1) {
                    mPicPage--
                    mPicAdapter.loadMoreFail()
                }
                // Failures on the first page only show this toast. The page stays 1 and the list
                // stays empty, so a later setMaterialData call tries again.
                if (it is ApiException) {
                    ToastUtils.showShort(it.message)
                } else {
                    ToastUtils.showShort(R.string.net_connect_error)
                }
            })
    }

    private fun loadTextList() {
        // Type "2" asks for texts, with the same page size of 8 as the picture request.
        RestClient.getInstance().Api().videoMaterial("2", mTextPage, 8)
            .compose(RxSchedulers.io_main())
            .subscribe(Consumer {
                mRecyclerViewText.post {
                    if (mTextPage == 1) {
                        mTextAdapter.setNewData(it)
                    } else {
                        mTextAdapter.addData(it)
                    }
                    if (it.size < 8) {
                        mTextAdapter.loadMoreEnd()
                    } else {
                        mTextAdapter.loadMoreComplete()
                    }
                }
            }, Consumer {
                // A failed later page is asked for again: the page goes back and the load-more
                // row offers a retry.
                if (mTextPage != 1) {
                    mTextPage--
                    mTextAdapter.loadMoreFail()
                }
                if (it is ApiException) {
                    ToastUtils.showShort(it.message)
                } else {
                    ToastUtils.showShort(R.string.net_connect_error)
                }
            })
    }

    // Replaces any earlier listener. Only one can be registered at a time.
    fun setOnDecorationItemClickListener(onDecorationItemClickListener: OnDecorationItemClickListener) {
        mOnDecorationItemClickListener = onDecorationItemClickListener
    }

    // Reloads each list from page 1 only while it has no data. Repeated calls therefore do not
    // refetch lists already loaded.
    fun setMaterialData() {
        if (mPicAdapter.data.isEmpty()) {
            mPicPage = 1
            loadPicList()
        }
        if (mTextAdapter.data.isEmpty()) {
            mTextPage = 1
            loadTextList()
        }
    }

    // The callbacks run from the adapters' item click handlers, on whichever list was tapped.
    interface OnDecorationItemClickListener {
        fun onPicDecorationClick(decorationFile: String)
        fun onTextDecorationClick(decorationText: VideoReleaseMaterialBean)
    }
}
