/*
 * Shows a user's discover posts (image or video) in a paged list, with an optional header that
 * holds two more paged lists, browsed videos and signed activities, plus the user's description.
 * The base list fragment calls getListAdapter, and MineDiscoverPresenter loads data and hands it
 * back through the setup and success callbacks. When showHead() is true, initHeader builds the
 * header lists, which need their RecyclerViews assigned before their adapters are made. An RxBus
 * subscription made in onViewCreated updates share, comment and like counts in place, and a like
 * succeeding here is posted to that same bus. ScrollCalculatorHelper, created in initView,
 * receives every scroll event so it can drive the inline video players.
 */
package com.lk.xuu.ui.tab4.pc

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.bean.MineBrowseVideo
import com.lk.xuu.bean.MineSignedActivityBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.video.DiscoverVideo
import com.lk.xuu.event.ShareDiscoverEvent
import com.lk.xuu.event.ShareDiscoverSuccessEvent
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.MineDiscoverContract
import com.lk.xuu.ui.mvp.presenter.MineDiscoverPresenter
import com.lk.xuu.ui.tab1.activity.ActivityDetailActivity
import com.lk.xuu.ui.tab1.competition.CompetitionPlayActivity
import com.lk.xuu.ui.tab1.ushow.UShowAllListActivity
import com.lk.xuu.ui.tab2.DiscoverDetailActivity
import com.lk.xuu.ui.tab2.DiscoverForwardActivity
import com.lk.xuu.ui.tab2.VideoPlayActivity
import com.lk.xuu.ui.tab2.dialog.DiscoverOperationDialog
import com.lk.xuu.util.ScrollCalculatorHelper

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.URLDecoder

class MineDiscoverFragment : BaseListFragment<MineDiscoverPresenter, MineDiscoverContract.IMineDiscoverView, DiscoverListBean>(), MineDiscoverContract.IMineDiscoverView, BGANinePhotoLayout.Delegate, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {


    /**
     * Page counters for the two header lists start at 1. Page 1 replaces a list's data and any
     * later page is appended to it.
     */
    private var mMineVideoPage = 1
    private var mMineActivityPage = 1
    /**
     * These header views and adapters are assigned only in initHeader, which runs only when
     * showHead() is true. Touching them without a header throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListMineVideo: RecyclerView
    private lateinit var mListMineActivity: RecyclerView
    private lateinit var mAdapterActivity: BaseQuickAdapter<MineSignedActivityBean, BaseViewHolder>
    private lateinit var mAdapterVideo: BaseQuickAdapter<MineBrowseVideo, BaseViewHolder>
    private lateinit var mUserDesc: TextView
    private lateinit var mHeaderView: View
    private lateinit var mScrollCalculatorHelper: ScrollCalculatorHelper

    /**
     * Needs mListMineActivity already assigned, because the load-more listener is bound to it.
     * initHeader assigns it before calling this method.
     */
    private fun initMineSignedActivity() {
        mAdapterActivity = object : BaseQuickAdapter<MineSignedActivityBean, BaseViewHolder>(R.layout.item_person_center_header) {
            override fun convert(helper: BaseViewHolder?, item: MineSignedActivityBean?) {
                val imageView: ImageView = helper?.getView(R.id.iv_thumb)!!
                GlideApp.with(context!!)
                        .load(item?.pics)
                        .into(imageView)
            }
        }
        mAdapterActivity.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is raised before the request, so setupMineActivity sees a page above 1
                // and appends instead of replacing.
                mMineActivityPage++
                mPresenter?.mineActivity(mMineActivityPage)
            }
        }, mListMineActivity)
        mAdapterActivity.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The position is the index inside this header adapter, not inside the main post
                // list.
                ActivityDetailActivity.launch(context!!, mAdapterActivity.getItem(position)?.activityId)
            }
        })
        mAdapterActivity.emptyView = mineActivityEmptyView()
        mListMineActivity.adapter = mAdapterActivity
    }


    /**
     * Same setup as initMineSignedActivity, but for browsed videos, with its own page counter and
     * empty view.
     */
    private fun initMineVideo() {
        mAdapterVideo = object : BaseQuickAdapter<MineBrowseVideo, BaseViewHolder>(R.layout.item_person_center_header) {
            override fun convert(helper: BaseViewHolder?, item: MineBrowseVideo?) {
                val imageView: ImageView = helper?.getView(R.id.iv_thumb)!!

                GlideApp.with(context!!)
                        .load(item?.picurl)
                        .into(imageView)
            }
        }
        mAdapterVideo.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mMineVideoPage++
                mPresenter?.mineVideo(mMineVideoPage)
            }
        }, mListMineVideo)
        mAdapterVideo.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = mAdapterVideo.getItem(position)
                // A periodsId of "-1" opens the user-show list. Any other value opens competition
                // playback, which needs a non-null contestId.
                if (item?.periodsId == "-1") {
                    //用户秀
                    UShowAllListActivity.launch(context!!, item.id, true, false, "")
                } else {
                    //通告
                    CompetitionPlayActivity.launch(context!!, item!!.contestId!!.toString(), item.periodsId, "", item.id, false)
                }

            }
        })
        mAdapterVideo.emptyView = mineVideoEmptyView()
        mListMineVideo.adapter = mAdapterVideo
    }

    /**
     * The empty view is a full-width box, 80dp tall, that the adapter shows when it has no items.
     */
    private fun mineActivityEmptyView(): TextView {
        val textView = TextView(context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(80f))
        textView.text = "你还没有接过通告快去接通告吧"
        val dp8 = ConvertUtils.dp2px(8f)
        textView.setPadding(dp8, dp8, dp8, dp8)
        textView.textSize = 14f
        textView.setBackgroundResource(R.color.strokeBg)
        textView.setTextColor(resources.getColor(R.color.primaryText))
        textView.gravity = Gravity.CENTER
        return textView
    }

    /**
     * Same as mineActivityEmptyView except for the text.
     */
    private fun mineVideoEmptyView(): TextView {
        val textView = TextView(context)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(80f))
        textView.text = "你还没有看过视频快去看视频吧"
        val dp8 = ConvertUtils.dp2px(8f)
        textView.setPadding(dp8, dp8, dp8, dp8)
        textView.textSize = 14f
        textView.setBackgroundResource(R.color.strokeBg)
        textView.setTextColor(resources.getColor(R.color.primaryText))
        textView.gravity = Gravity.CENTER
        return textView
    }


    override fun createPresenter(): MineDiscoverPresenter = MineDiscoverPresenter()


    override fun loadData() {
        mPresenter?.mineDiscoverList()
    }

    override fun initView(view: View) {
        super.initView(view)
        // The auto-play band is the screen middle plus or minus 120dp. For example, a 1920px
        // screen at density 3 gives 120dp = 360px, so the band runs from 600px to 1320px.
        val minPlay = ScreenUtils.getScreenHeight() / 2 - ConvertUtils.dp2px(120f)
        val maxPlay = ScreenUtils.getScreenHeight() / 2 + ConvertUtils.dp2px(120f)
        mScrollCalculatorHelper = ScrollCalculatorHelper(R.id.video_item_player, minPlay, maxPlay)
    }

    override fun getListAdapter(): BaseQuickAdapter<DiscoverListBean, BaseViewHolder> {
        // Pull-to-refresh is turned off for this list.
        mRefreshLayout.isEnabled = false
        mAdapter = object : BaseQuickAdapter<DiscoverListBean, BaseViewHolder>(R.layout.item_discover) {

            init {
                // The layout is chosen from the entity's type: 0 (ITEM_VIDEO) uses the video
                // layout and 1 (ITEM_IMG) uses the image layout.
                multiTypeDelegate = object : MultiTypeDelegate<DiscoverListBean?>() {
                    override fun getItemType(entity: DiscoverListBean?): Int = entity!!.type.toInt()
                }
                multiTypeDelegate.registerItemType(ITEM_VIDEO, R.layout.item_discover_video)
                        .registerItemType(ITEM_IMG, R.layout.item_discover)
            }


            override fun convert(helper: BaseViewHolder?, item: DiscoverListBean?) {
                val ivAvatar = helper?.getView<ImageView>(R.id.iv_avatar)
                val tvContent = helper?.getView<TextView>(R.id.tv_content)
                val tvLike = helper?.getView<TextView>(R.id.tv_like)
                Glide.with(context!!)
                        .load(item?.avatar)
                        .into(ivAvatar!!)
                // A post with empty text still gets 8dp of top and bottom padding on the content
                // view.
                val contentLength = item!!.content.length
                if (contentLength == 0) {
                    tvContent!!.setPadding(tvContent.paddingLeft, ConvertUtils.dp2px(8f), tvContent.paddingRight, ConvertUtils.dp2px(8f))
                }
                // The like icon is set on every bind, so a recycled row never keeps the previous
                // item's state.
                if (item.isLike) {
                    tvLike?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_like_on, 0, 0, 0)
                } else {
                    tvLike?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_like, 0, 0, 0)
                }

                // setGone with isMine shows the operation button only on the user's own posts. The
                // share, like and operation clicks are sent to onItemChildClick.
                helper
                        .setText(R.id.tv_name, item.userName)
                        .setText(R.id.tv_time, item.addTimeFormat())
                        .setText(R.id.tv_content, item.content)
                        .setText(R.id.tv_share, Utils.getFriendlyNum(item.shareCount))
                        .setText(R.id.tv_comment, Utils.getFriendlyNum(item.commentCount))
                        .setText(R.id.tv_like, Utils.getFriendlyNum(item.likeCount))
                        .setGone(R.id.iv_operation, item.isMine)
                        .addOnClickListener(R.id.tv_share)
                        .addOnClickListener(R.id.tv_like)
                        .addOnClickListener(R.id.iv_operation)
                // For video rows, commentUrl is used both as the cover source and as the playback
                // URL.
                if (helper.itemViewType == ITEM_VIDEO) {
                    val videoPlayer = helper.getView<DiscoverVideo>(R.id.video_item_player)
                    videoPlayer.visibility = View.VISIBLE
                    videoPlayer.loadCoverImage(item.commentUrl, 0)
                    videoPlayer.setUp(item.commentUrl, true, "")
                    videoPlayer.initUIState()
                    // The play position and play tag are the holder's layout position, which
                    // counts the header, so ScrollCalculatorHelper can match a player to its row.
                    videoPlayer.setPlayPosition(helper.layoutPosition)
                    videoPlayer.playTag = ("" + helper.layoutPosition.toString())
                    videoPlayer.isAutoFullWithSize = false
                    videoPlayer.isReleaseWhenLossAudio = true
                    videoPlayer.isLooping = true
                    videoPlayer.isTouchWiget = false
                    // Tapping the cover opens full-screen playback in VideoPlayActivity rather
                    // than playing inline.
                    videoPlayer.findViewById<ImageView>(R.id.thumbImage).setOnClickListener {
                        VideoPlayActivity.launch(context!!, item.commentUrl)
                    }
                    // The mute flag lives on the shared GSYVideoManager instance. Inline playback
                    // is muted, entering full screen unmutes, and leaving full screen mutes again.
                    videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
                        override fun onPrepared(url: String?, vararg objects: Any?) {
                            if (!videoPlayer.isIfCurrentIsFullscreen) {
                                GSYVideoManager.instance().isNeedMute = true
                            }
                        }

                        override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                            GSYVideoManager.instance().isNeedMute = true
                        }

                        override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                            GSYVideoManager.instance().isNeedMute = false
                        }

                    })
                } else if (helper.itemViewType == ITEM_IMG && item.commentUrl.isNotEmpty()) {
                    // For image rows, commentUrl is a comma-separated list. For example,
                    // "a.jpg,b.jpg" gives two photos in the grid.
                    val ninePhotoLayout = helper.getView<BGANinePhotoLayout>(R.id.photoLayout)
                    ninePhotoLayout.isFocusable = false
                    ninePhotoLayout.setDelegate(this@MineDiscoverFragment)
                    ninePhotoLayout.data = ArrayList(item.commentUrl.split(","))
                } else if (helper.itemViewType == ITEM_IMG) helper.getView<BGANinePhotoLayout>(R.id.photoLayout).data = ArrayList()
            }

        }
        // Both listeners route to this fragment's onItemChildClick and onItemClick.
        mAdapter.onItemChildClickListener = this
        mAdapter.onItemClickListener = this
        // setHeaderAndEmpty(true) keeps the header on screen even when the post list is empty.
        if (showHead()) {
            initHeader()
            mAdapter?.addHeaderView(mHeaderView)
            mAdapter.setHeaderAndEmpty(true)
        }
        mRecyclerView.addItemDecoration(CustomItemDecoration(context, CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST, 8, R.color.transparent, false))
        val linearLayoutManager = LinearLayoutManager(context!!)
        mRecyclerView.isFocusable = false
        mRecyclerView.layoutManager = linearLayoutManager
        // The listener reads mScrollCalculatorHelper only when a scroll happens, so initView must
        // have run before the first scroll event.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                mScrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The helper gets the visible range and its span. For example, first 2 and last 5
                // gives a span of 3.
                val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                println("-----------" + firstVisibleItem + "------" + lastVisibleItem)
                mScrollCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem)
            }
        })

        return mAdapter
    }

    /**
     * The header is inflated with no parent. All four header fields are assigned before the two
     * init methods use them. Then the first page of each list and the description are requested.
     */
    private fun initHeader() {
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.header_person_center_home, null)
        mListMineVideo = mHeaderView.findViewById(R.id.recyclerViewVideo)
        mListMineActivity = mHeaderView.findViewById(R.id.recyclerViewActivity)
        mUserDesc = mHeaderView.findViewById(R.id.tv_desc)
        initMineVideo()
        initMineSignedActivity()
        mPresenter?.mineVideo(mMineVideoPage)
        mPresenter?.mineActivity(mMineActivityPage)
        mPresenter?.mineDesc()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a ShareDiscoverSuccessEvent, the io thread scans the adapter data for every item
        // whose articleId matches and emits each index. The counts are then updated on the main
        // thread. The scan never completes or errors, so a post that appears twice is updated
        // twice.
        val disposable = RxBus.getIntanceBus().doSubscribe(ShareDiscoverSuccessEvent::class.java, Consumer { event ->
            val type = event.type
            Observable.create(ObservableOnSubscribe<Int> { e ->
                val datas = mAdapter.data
                for ((index, item) in datas.withIndex()) {
                    if (item.articleId == event.articleId) {
                        e.onNext(index)
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { t ->
                        val item = mAdapter.getItem(t)
                        // Adapter positions include the header, so a data index of 3 becomes
                        // position 4 when the header is shown.
                        val headerCount = if (showHead()) 1 else 0
                        val position = t + headerCount
                        when (event.type) {
                            0 -> {
                                // getViewByPosition returns null for a row that is off screen. The
                                // bean is still updated, so the next bind shows the new count.
                                val tvShare = mAdapter.getViewByPosition(position, R.id.tv_share) as TextView?
                                val shareCountNum = item?.shareCount!!.toInt() + 1
                                item.shareCount = shareCountNum.toString()
                                tvShare?.text = Utils.getFriendlyNum(shareCountNum.toString())
                            }

                            1 -> {
                                val tvComment = mAdapter.getViewByPosition(position, R.id.tv_comment) as TextView?
                                val commentCountNum = item?.commentCount!!.toInt() + 1
                                item.commentCount = commentCountNum.toString()
                                tvComment?.text = Utils.getFriendlyNum(commentCountNum.toString())
                            }

                            // Type 2 is a like: the count goes up by one, thumbsFlag is set to "1"
                            // and the icon switches to the filled version.
                            2 -> {
                                val tvLike = mAdapter.getViewByPosition(position, R.id.tv_like) as TextView?
                                val likeCountNum = item?.likeCount!!.toInt() + 1
                                item.likeCount = likeCountNum.toString()
                                item.thumbsFlag = "1"
                                tvLike?.text = Utils.getFriendlyNum(likeCountNum.toString())
                                tvLike?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_like_on, 0, 0, 0)
                            }
                        }
                    })
        }, Consumer {
        })
        // The disposable is registered in RxBus under this fragment.
        RxBus.getIntanceBus().addSubscription(this, disposable)
    }

    /**
     * 图片点击监听
     */
    override fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        // One image opens a single-photo preview. More than one opens a gallery that starts at the
        // tapped photo.
        val photoPreviewIntent = BGAPhotoPreviewActivity.IntentBuilder(context)
        if (ninePhotoLayout?.itemCount == 1) {
            photoPreviewIntent.previewPhoto(ninePhotoLayout.currentClickItem)
        } else if (ninePhotoLayout?.itemCount!! > 1) {
            photoPreviewIntent.previewPhotos(ninePhotoLayout.data)
                    .currentPosition(ninePhotoLayout.currentClickItemPosition)
        }
        startActivity(photoPreviewIntent.build())
    }

    /**
     * Handles the child views registered in convert. The position is an adapter data index.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.iv_operation -> {
                // Choosing option 0 asks the presenter to delete the post. It passes the position
                // so that delArticleSuccess can remove that row.
                val operationDialog = DiscoverOperationDialog()
                operationDialog.setOnOperationClickListener(object : DiscoverOperationDialog.OnOperationClickListener {
                    override fun onOperationClick(which: Int) {
                        if (which == 0) {
                            mPresenter?.delArticle(mAdapter.getItem(position)?.articleId!!, position)
                        }
                    }
                })
                operationDialog.show(fragmentManager, "operation")
            }
            R.id.tv_like -> {
                // The like result comes back through likeArticleSuccess, which posts a bus event,
                // and the subscription in onViewCreated then updates the row.
                mPresenter?.likeArticle(mAdapter.getItem(position)!!, position, view)
            }
            R.id.tv_share -> {
                // Option 0 forwards the post. Option 1 casts the hosting activity to
                // MineDiscoverShareClickListener, so the activity must implement it or a
                // ClassCastException follows.
                val dialog = AlertDialog.Builder(context!!)
                        .setItems(arrayOf("转发", "分享"), DialogInterface.OnClickListener { dialog, which ->
                            if (which == 0) {
                                val item = mAdapter.getItem(position)
                                DiscoverForwardActivity.launch(context!!, item!!)
                            } else if (which == 1) {
                                val item = mAdapter?.getItem(position)
                                (activity as MineDiscoverShareClickListener).doShare(ShareDiscoverEvent(mAdapter.getItem(position)?.articleId, "http://share.example//h5/article/details?id=" + item?.articleId + "&userId=" + UserManager.getInstance().getCurrentUser().id, item?.userName, item?.content))
                            }
                        }).show()


            }
            R.id.video_item_player -> {
                // Opens the player in full screen, with no action bar or status bar.
                val videoPlayer = view as DiscoverVideo
                videoPlayer.startWindowFullscreen(context, false, false)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A tap on the row body opens the detail screen for that post.
        DiscoverDetailActivity.launch(context!!, mAdapter.getItem(position)!!)
    }

    override fun getUserId(): String {
        // Returns an empty string when no user id argument was given.
        return arguments?.getString(BUNDLE_USER_ID) ?: ""
    }

    override fun likeArticleSuccess(type: String, position: Int, view: View) {
        // Only type "2" posts the bus event. The type-2 branch of the subscription then adds one
        // to the like count and sets the liked icon.
        if (type == "2") {//点赞
            RxBus.getIntanceBus().post(ShareDiscoverSuccessEvent(mAdapter.getItem(position)?.articleId ?: "", 2))
        }
    }

    override fun delArticleSuccess(position: Int) {
        // The position is the data index captured when the delete was chosen in onItemChildClick.
        mAdapter.remove(position)
    }


    /**
     * Runs the update in a post on the list view, so it happens on the main thread. A page with
     * fewer than 10 items ends paging. For example, page 2 returning 7 items is appended and then
     * loadMoreEnd stops further requests.
     */
    override fun setupMineVideo(data: List<MineBrowseVideo>) {
        mListMineVideo.post {
            if (mMineVideoPage == 1) {
                mAdapterVideo.setNewData(data)
            } else {
                mAdapterVideo.addData(data)
            }
            if (data.size < 10) {
                mAdapterVideo.loadMoreEnd()
            } else {
                mAdapterVideo.loadMoreComplete()
            }
        }
    }

    /**
     * Same paging rules as setupMineVideo, applied to the activity list and its page counter.
     */
    override fun setupMineActivity(data: List<MineSignedActivityBean>) {
        mListMineActivity.post {
            if (mMineActivityPage == 1) {
                mAdapterActivity.setNewData(data)
            } else {
                mAdapterActivity.addData(data)
            }
            if (data.size < 10) {
                mAdapterActivity.loadMoreEnd()
            } else {
                mAdapterActivity.loadMoreComplete()
            }
        }
    }

    override fun setupMineDesc(desc: String) {
        // The description arrives URL-encoded. For example, "hello%20world" is shown as "hello
        // world".
        mUserDesc.text = URLDecoder.decode(desc)
    }


    companion object {
        /**
         * Argument keys read by getUserId and showHead. ITEM_VIDEO and ITEM_IMG must match the
         * numeric type values that the item type delegate reads from each post.
         */
        private const val BUNDLE_USER_ID = "user_id"
        private const val BUNDLE_SHOW_HEAD = "show_head"
        private const val ITEM_VIDEO = 0
        private const val ITEM_IMG = 1
        /**
         * Stores the user id and the header flag in arguments, so they survive when the fragment
         * is recreated.
         */
        fun newInstance(userId: String, showHeadView: Boolean): MineDiscoverFragment {
            val fragment = MineDiscoverFragment()
            val args = Bundle()
            args.putString(BUNDLE_USER_ID, userId)
            args.putBoolean(BUNDLE_SHOW_HEAD, showHeadView)
            fragment.setArguments(args)
            return fragment
        }
    }

    fun showHead(): Boolean {
        // Returns false when arguments or the flag are missing, which means no header is built.
        return this.arguments?.getBoolean(BUNDLE_SHOW_HEAD) ?: false
    }

    /**
     * The hosting activity must implement this interface for the share option in onItemChildClick
     * to work.
     */
    interface MineDiscoverShareClickListener {
        fun doShare(shareDiscoverEvent: ShareDiscoverEvent)
    }
}
