/*
 * A fragment that shows a paged two-column grid of program videos under a header. The header holds
 * an auto-playing banner with its own dot indicators and a grid of "unique" videos. getListAdapter
 * builds the header and the list adapter. loadData asks the presenter for the header content only
 * on the first page, and for list items on every call. The view callbacks setupHot and setupUnique
 * then fill the header. Grid, list and banner clicks all open detail screens, and
 * mBannerIndicators and mLastPosition carry indicator state between initIndicator and the banner's
 * page listener.
 */
package com.lk.xuu.ui.tab1.program

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.ui.base.BaseWebActivity
import com.lk.xuu.R
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.FullyGridView
import com.lk.xuu.custom.widget.ProgramRecommendDecoration
import com.lk.xuu.ui.mvp.contract.ProgramRecommendContract
import com.lk.xuu.ui.mvp.presenter.ProgramRecommendPresenter
import com.lk.xuu.ui.tab1.adapter.ProgramHeadGridAdapter
import com.lk.xuu.ui.tab1.competition.CompetitionDetailActivity
import com.lk.xuu.ui.tab4.course.MineCourseDetailActivity
import com.ms.banner.Banner
import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.holder.HolderCreator
import com.ms.banner.listener.OnBannerListener

class ProgramRecommendFragment : BaseListFragment<ProgramRecommendPresenter,
        ProgramRecommendContract.IProgramRecommendView, ProgramVideoBean>(), ProgramRecommendContract.IProgramRecommendView,
        BaseQuickAdapter.OnItemClickListener {
    private lateinit var mBanner: Banner
    private lateinit var mTvLabelUnique: TextView
    private lateinit var mGrid: FullyGridView
    private lateinit var mHeadView: View
    private lateinit var mHeadGridAdapter: ProgramHeadGridAdapter
    private val mBannerIndicators = ArrayList<ImageView>()
    /**
     * Banner page whose dot is currently on; initIndicator resets it to 0 to match the first dot
     * it lights.
     */
    private var mLastPosition = 0
    private val mBannerIndicatorOffId = R.mipmap.ic_banner_off
    private val mBannerIndicatorOnId = R.mipmap.ic_banner_on

    override fun getLayoutId(): Int {



            return R.layout.fragment_program_recommend

    }


    /**
     * The first page also requests the unique grid and the banner data, and loadMore runs on every
     * page including the first, so page one issues three requests.
     */
    override fun loadData() {
        if (mPage == 1) {

                mPresenter?.loadUnique()

            mPresenter?.loadHot()
        }

            mPresenter?.loadMore()

    }

    /**
     * Assigns the lateinit header views and mAdapter, so setupHot, setupUnique and the click
     * handlers must run after this method.
     */
    override fun getListAdapter(): BaseQuickAdapter< ProgramVideoBean,  BaseViewHolder> {

            mRecyclerView.layoutManager = GridLayoutManager(context, 2)

        mRecyclerView.addItemDecoration(ProgramRecommendDecoration(context))

            mHeadView = LayoutInflater.from(context).inflate(R.layout.header_program_recommend, null)

            mBanner = mHeadView.findViewById(R.id.banner)

            mTvLabelUnique = mHeadView.findViewById(R.id.tv_label_unique)

            mGrid = mHeadView.findViewById(R.id.gridUnique)

        // Keeps the embedded header grid from taking focus inside the recycler view.
        mGrid.setFocusable(false)

            mHeadGridAdapter = ProgramHeadGridAdapter(context!!)

            mGrid.setAdapter(mHeadGridAdapter)

            mGrid.setOnItemClickListener( object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Indexes the grid adapter's own data by the clicked position, and tags the
                    // launch "recommendUnique" to set it apart from list clicks.
                    skipVideoDetail(mHeadGridAdapter.mData[position].id, mHeadGridAdapter.mData[position].activityId, "recommendUnique")
                }
            } )

        mAdapter = object : BaseQuickAdapter< ProgramVideoBean, BaseViewHolder> (R.layout.item_program_video){
            override fun convert(helper: BaseViewHolder, item: ProgramVideoBean) {
                convertItem(helper, item)
            }
        }

            mAdapter.addHeaderView(mHeadView)

            mAdapter.setOnItemClickListener(this)


        return mAdapter
    }

    override fun createPresenter(): ProgramRecommendPresenter {
        return ProgramRecommendPresenter()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Both ids are forced non-null, so a null item or id throws; list clicks are tagged
        // "recommendMore".
        skipVideoDetail(mAdapter.getItem(position)?.id!!, mAdapter.getItem(position)?.activityId!!, "recommendMore")
    }

    /**
     * Rebuilds the dots first so the page listener below indexes a list sized to this data, then
     * configures and starts the banner.
     */
    override fun setupHot(data: List<BannerBean>) {
        initIndicator(data)

            mBanner.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // one indicator per banner page
                    val count = mBannerIndicators.size
                    // With no dots there is nothing to toggle; only the position is recorded.
                    if (count == 0) {
                        mLastPosition = position
                        return
                    }
                    // Adding count before the modulo maps any page index onto a dot. For example,
                    // with count 3, mLastPosition 2 and position 4, dot 2 turns off and dot 1 (4
                    // mod 3) turns on.
                    mBannerIndicators[(mLastPosition + count) % count].setImageResource(mBannerIndicatorOffId)
                    mBannerIndicators[(position + count) % count].setImageResource(mBannerIndicatorOnId)
                    mLastPosition = position
                }
            })

            // Auto-plays with 5000 ms between pages; style 7 and the indicator images are passed
            // through to the banner library as they stand.
            mBanner.setAutoPlay(true)
                    .setBannerStyle(7)
                    .setIndicatorRes(R.mipmap.ic_banner_on, R.mipmap.ic_banner_off)
                    .setDelayTime(5000)
                    .setOnBannerListener(object : OnBannerListener {
                        // The flags are checked in order and the first true one wins; a banner
                        // with none set does nothing. Program banners pass empty strings for
                        // program id and list type.
                        override fun onBannerClick(position: Int) {
                            if (data[position].isCourse) {
                                MineCourseDetailActivity.launch(context!!, data[position].objId)
                            } else if (data[position].isCompetition) {
                                CompetitionDetailActivity.launch(context!!, data[position].objId)
                            } else if (data[position].isProgram) {
                                ProgramPlayActivity.launch(context!!, data[position].videoId, "", "")
                            } else if (data[position].isH5) {
                                BaseWebActivity.launch(context!!, data[position].forwardTo, "", false)
                            }
                        }

                    })
                    .setPages(data, object : HolderCreator<BannerViewHolder<Any>> {

                        // createView sets the lateinit imageView and title, so it must run before
                        // onBind uses them.
                        override fun createViewHolder(): BannerViewHolder<Any> {
                            return object : BannerViewHolder<Any> {
                                lateinit var imageView: ImageView
                                lateinit var title: TextView
                                override fun onBind(context: Context, position: Int, data: Any) {

                                    // The page data arrives as Any and is cast to BannerBean here;
                                    // the cast also smart-casts data for the title line below.
                                    GlideApp.with(context)
                                            .load((data as BannerBean).picUrl)
                                            .into(imageView)
                                    title.text = data.title
                                }

                                override fun createView(context: Context): View {
                                    val view: View = LayoutInflater.from(context).inflate(R.layout.banner_program_recommend, null)
                                    imageView = view.findViewById(R.id.iv_banner)
                                    title = view.findViewById(R.id.tv_title)
                                    return view
                                }
                            }
                        }
                    }).start()

    }

    /**
     * The label is only ever made visible here, so an empty list leaves its visibility unchanged,
     * while the grid adapter takes the data either way.
     */
    override fun setupUnique(data: List<ProgramVideoBean>) {
        if (data.isNotEmpty())
            mTvLabelUnique.visibility = View.VISIBLE
        mHeadGridAdapter.setData(data)

    }

    /**
     * Shared by the header grid and the list item clicks; the list-type string tells the player
     * which list the video came from.
     */
    private fun skipVideoDetail(videoId: String, programId: String, programListType: String) {
        ProgramPlayActivity.launch(context!!, videoId, programId, programListType)
    }

    /**
     * Clears the dot layout, the dot list and the last position so that repeated banner loads do
     * not stack up dots, then adds one dot per banner with only the first turned on.
     */
    private fun initIndicator(data: List<BannerBean>) {
        mHeadView.findViewById<LinearLayout>(R.id.lLayoutIndicator).removeAllViews()
        mBannerIndicators.clear()
        mLastPosition = 0
        for (i in 0 until data.size) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Layout margins are in pixels, so each dot gets 2 px on either side.
            params.leftMargin = 2
            params.rightMargin = 2
            if (i == 0) {
                imageView.setImageResource(R.mipmap.ic_banner_on)
            } else {
                imageView.setImageResource(R.mipmap.ic_banner_off)
            }
            mBannerIndicators.add(imageView)
            mHeadView.findViewById<LinearLayout>(R.id.lLayoutIndicator).addView(imageView, params)
        }
    }

    /**
     * Sets the title, always blanks the subtitle, and loads the cover image with Glide using the
     * fragment's context, which throws if the fragment is detached.
     */
    private fun convertItem(helper: BaseViewHolder, item: ProgramVideoBean) {
        helper.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_subtitle, "")

        val view: ImageView = helper.getView(R.id.iv_items)
        GlideApp.with(context!!)
                .load(item.pic)
                .into(view)

    }
}
