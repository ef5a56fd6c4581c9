/*
 * Shows a feed of discover articles, either followed or hot, in a list that lets the user play
 * videos, preview photos and like, share, forward or delete articles. The adapter picks one of
 * four row layouts from each article's type and forward flag, and routes child clicks back to this
 * fragment. A scroll listener passes the visible range to ScrollCalculatorHelper, which is built
 * in initView and must exist before the first scroll event. Like and delete actions go through the
 * presenter and return through likeArticleSuccess and delArticleSuccess, while an RxBus
 * subscription bumps counters when a share-success event names a shown article. Refresh is driven
 * by a parent SmartRefreshLayout through requestRefresh, and setData finishes that refresh once
 * page 1 arrives.
 */
package com.lk.xuu.ui.tab2

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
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
import com.lk.xuu.custom.widget.video.DiscoverVideo
import com.lk.xuu.event.ShareDiscoverEvent
import com.lk.xuu.event.ShareDiscoverSuccessEvent
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.DiscoverListContract
import com.lk.xuu.ui.mvp.presenter.DiscoverListPresenter
import com.lk.xuu.ui.tab2.dialog.DiscoverOperationDialog
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import com.lk.xuu.util.ScrollCalculatorHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.URLDecoder

class DiscoverListFragment : BaseListFragment<DiscoverListPresenter, DiscoverListContract.IDiscoverListView, DiscoverListBean>(), DiscoverListContract.IDiscoverListView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BGANinePhotoLayout.Delegate {

    companion object {
        /**
         * Argument keys written by newInstance and read back by isLoadFollow and getKeyword.
         */
        private val BUNDLE_IS_FOLLOW = "load_follow"
        private val BUNDLE_KEYWORD = "keyword"

        // Item view types: a type "0" article is a video, any other is text/photos
        private const val TYPE_VIDEO = 0
        private const val TYPE_TEXT = 1
        /**
         * The forward variants use layouts that add a topic line and a clickable forward area,
         * bound only for these two types.
         */
        private const val TYPE_VIDEO_FORWARD = 2
        private const val TYPE_TEXT_FORWARD = 3

        /**
         * Arguments go into a Bundle rather than fields, so the feed choice and keyword can be
         * read back later from arguments.
         */
        fun newInstance(loadFollow: Boolean, keyword: String): DiscoverListFragment {
            val fragment = DiscoverListFragment()
            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_IS_FOLLOW, loadFollow)
            bundle.putString(BUNDLE_KEYWORD, keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The follow flag from the arguments picks the presenter request; while mPresenter is null the
     * safe call does nothing.
     */
    override fun loadData() {
        if (isLoadFollow()) {
            mPresenter?.loadFollow()
        } else {
            mPresenter?.loadHot()
        }

    }


    override fun initView(view: View) {
        super.initView(view)
        // Defines a band 120dp above and below the screen centre. For example, on a 1920px-high
        // screen where 120dp is 360px, top is 600 and bottom is 1320. The band and the video view
        // id go to ScrollCalculatorHelper.
        val top: Int = ScreenUtils.getScreenHeight() / 2 - ConvertUtils.dp2px(120f)
        val bottom: Int = ScreenUtils.getScreenHeight() / 2 + ConvertUtils.dp2px(120f)
        mScrollCalculatorHelper = ScrollCalculatorHelper(R.id.iv_video, top, bottom)
    }

    override fun getListAdapter(): BaseQuickAdapter<DiscoverListBean, BaseViewHolder> {
        // R.layout.item_discover is the default layout; the multi-type delegate below chooses the
        // real layout for each row.
        mAdapter = object : BaseQuickAdapter<DiscoverListBean, BaseViewHolder>(R.layout.item_discover) {

            init {
                multiTypeDelegate = object : MultiTypeDelegate<DiscoverListBean>() {
                    // For example, an article with type "0" and isForward true maps to
                    // TYPE_VIDEO_FORWARD (2), and type "5" without forward maps to TYPE_TEXT (1).
                    override fun getItemType(t: DiscoverListBean): Int {
                        return when (t.type) {
                            "0" -> if (t.isForward) TYPE_VIDEO_FORWARD else TYPE_VIDEO
                            else -> if (t.isForward) TYPE_TEXT_FORWARD else TYPE_TEXT
                        }
                    }
                }
                multiTypeDelegate.registerItemType(TYPE_VIDEO, R.layout.item_discover_video)
                        .registerItemType(TYPE_VIDEO_FORWARD, R.layout.item_discover_video_forward)
                        .registerItemType(TYPE_TEXT, R.layout.item_discover)
                        .registerItemType(TYPE_TEXT_FORWARD, R.layout.item_discover_forward)
            }

            override fun convert(helper: BaseViewHolder, item: DiscoverListBean) {
                val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
                val tvContent = helper.getView<TextView>(R.id.tv_content)
                val tvLike = helper.getView<TextView>(R.id.tv_like)
                // context!! throws if the adapter binds a row while the fragment is detached.
                Glide.with(context!!).load(item.avatar).into(ivAvatar)

                // An article with no text gets 8dp top and bottom padding on the content view.
                if (item.content.isEmpty()) {
                    tvContent.setPadding(tvContent.paddingLeft, ConvertUtils.dp2px(8f), tvContent.paddingRight, ConvertUtils.dp2px(8f))
                }

                if (item.isLike)
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_like_on, 0, 0, 0)
                else
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_like, 0, 0, 0)

                // setGone shows the operation icon only for the user's own articles. Each
                // addOnClickListener id is delivered to onItemChildClick with the row position.
                helper.setText(R.id.tv_user_name, item.userName)
                        .setText(R.id.tv_time, item.addTimeFormat())
                        .setText(R.id.tv_content, URLDecoder.decode(item.content))
                        .setText(R.id.tv_share, Utils.getFriendlyNum(item.shareCount))
                        .setText(R.id.tv_comment, Utils.getFriendlyNum(item.commentCount))
                        .setText(R.id.tv_like, Utils.getFriendlyNum(item.likeCount))
                        .setGone(R.id.iv_operation, item.isMine)
                        .addOnClickListener(R.id.tv_share)
                        .addOnClickListener(R.id.tv_like)
                        .addOnClickListener(R.id.iv_avatar)
                        .addOnClickListener(R.id.iv_operation)

                // Only forward layouts contain tv_topic and bg_forward, so binding them is limited
                // to those types.
                when (helper.itemViewType) {
                    TYPE_TEXT_FORWARD, TYPE_VIDEO_FORWARD -> {
                        helper.setText(R.id.tv_topic, URLDecoder.decode(item.topic))
                                .addOnClickListener(R.id.bg_forward)
                    }
                }

                when (helper.itemViewType) {
                    TYPE_VIDEO, TYPE_VIDEO_FORWARD -> {
                        val videoPlayer = helper.getView<DiscoverVideo>(R.id.iv_video)
                        videoPlayer.visibility = View.VISIBLE
                        // The cover image comes from commentUrl when one is set, and otherwise
                        // from the video URL.
                        videoPlayer.loadCoverImage(if (item.commentUrl.isEmpty()) item.videoUrl else item.commentUrl, 0)
                        videoPlayer.setUp(item.videoUrl, true, "")
                        // Position and tag both take the row's layout position, so each player is
                        // bound to its current row.
                        videoPlayer.setPlayPosition(helper.layoutPosition)
                        videoPlayer.setPlayTag(helper.layoutPosition.toString() + "")
                        videoPlayer.isLockLand = false
                        videoPlayer.setIsTouchWiget(false)
                        // Tapping the thumbnail opens the video in VideoPlayActivity instead of
                        // playing it inline.
                        videoPlayer.findViewById<ImageView>(R.id.thumbImage).setOnClickListener {
                            VideoPlayActivity.launch(context!!, item.videoUrl!!)
                        }
                        // The mute flag lives on the shared GSYVideoManager instance, so entering
                        // or leaving fullscreen changes it for every player.
                        videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
                            override fun onPrepared(url: String?, vararg objects: Any) {
                                // Videos in the list play muted unless shown fullscreen
                                if (!videoPlayer.isIfCurrentIsFullscreen) {
                                    GSYVideoManager.instance().isNeedMute = true
                                }
                            }

                            override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                                GSYVideoManager.instance().isNeedMute = true
                            }

                            override fun onEnterFullscreen(url: String?, vararg objects: Any) {
                                GSYVideoManager.instance().isNeedMute = false
                            }
                        })
                    }
                }

                when (helper.itemViewType) {
                    TYPE_TEXT, TYPE_TEXT_FORWARD -> {
                        // For text items, commentUrl holds image URLs joined by commas. For
                        // example, "a.jpg,b.jpg" gives two photos. When it is empty, the photo
                        // layout (maybe a recycled row's) is emptied.
                        if (item.commentUrl.isNotEmpty()) {
                            val ninePhotoLayout = helper.getView<BGANinePhotoLayout>(R.id.photoLayout)
                            ninePhotoLayout.isFocusable = false
                            ninePhotoLayout.setDelegate(this@DiscoverListFragment)
                            // Sets the fragment as delegate so photo taps reach
                            // onClickNinePhotoItem.
                            ninePhotoLayout.data = ArrayList(item.commentUrl.split(","))
                        } else helper.getView<BGANinePhotoLayout>(R.id.photoLayout).data = ArrayList()
                    }
                }
            }

        }
        // Both listeners point at this fragment, which dispatches child clicks by view id and row
        // clicks to the detail screen.
        mAdapter!!.onItemChildClickListener = this
        mAdapter!!.onItemClickListener = this
        mAdapter!!.setEmptyView(Utils.createSimpleTextEmptyView(context!!, "没有相关内容", 0))
        mRecyclerView.addItemDecoration(CustomItemDecoration(context, CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST, 8, R.color.transparent, false))
        mRecyclerView.isFocusable = false
        val layoutManager = LinearLayoutManager(context!!)
        mRecyclerView.layoutManager = layoutManager
        // The scroll listener captures this layoutManager, so it must stay the one set on the
        // RecyclerView.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                mScrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The visible count is last minus first, so rows 2 through 5 give 3.
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                println("-----------" + firstItemPosition + "------" + lastItemPosition)
                mScrollCalculatorHelper.onScroll(recyclerView, firstItemPosition, lastItemPosition, lastItemPosition - firstItemPosition)
            }
        })
        return mAdapter
    }

    /**
     * Assigned in initView and used by the scroll listener set up in getListAdapter.
     */
    private lateinit var mScrollCalculatorHelper: ScrollCalculatorHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is disabled here because refresh comes from the parent layout through
        // requestRefresh.
        mRefreshLayout.isEnabled = false
        // Type 0 in the event adds a share, 1 adds a comment and 2 adds a like. The counter is
        // changed on both the model and the visible view.
        val disposable = RxBus.getIntanceBus().doSubscribe(ShareDiscoverSuccessEvent::class.java,
                Consumer { event ->
                    val type = event.type
                    // The adapter data is scanned on an IO thread and the index of every row whose
                    // articleId matches is emitted, so duplicate articles are each updated.
                    // Updates run on the main thread.
                    Observable.create(ObservableOnSubscribe<Int> { emitter ->
                        var index = 0
                        mAdapter!!.getData().forEach { bean ->
                            if (bean.articleId == event.articleId) {
                                emitter.onNext(index)
                            }
                            index++
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                val item = mAdapter!!.getItem(it)
                                when (type) {
                                    0 -> {
                                        // Counts are stored as strings, so "9" becomes 10 and is
                                        // written back as "10". A count that is not numeric makes
                                        // toInt throw.
                                        val share = item?.shareCount?.toInt()!! + 1
                                        item!!.shareCount=share.toString()
                                        // getViewByPosition returns null when the row is off
                                        // screen. Then only the model changes, and the new count
                                        // shows when the row is next bound.
                                        val tvShare = mAdapter!!.getViewByPosition(mRecyclerView, it, R.id.tv_share) as TextView?
                                        tvShare?.text = Utils.getFriendlyNum(share.toString())
                                    }
                                    1->{
                                        val comment = item?.commentCount?.toInt()!! + 1
                                        item!!.commentCount=comment.toString()
                                        val tvComment = mAdapter!!.getViewByPosition( it, R.id.tv_comment) as TextView?
                                        tvComment?.text = Utils.getFriendlyNum(comment.toString())
                                    }
                                    2->{
                                        val like = item?.likeCount?.toInt()!! + 1
                                        item!!.likeCount=like.toString()
                                        // The "1" flag marks the article as liked, alongside the
                                        // filled like icon set below.
                                        item!!.thumbsFlag="1"
                                        val tvLike = mAdapter!!.getViewByPosition( it, R.id.tv_like) as TextView?
                                        tvLike?.text = Utils.getFriendlyNum(like.toString())
                                        if (tvLike != null) {
                                            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_like_on, 0, 0, 0)
                                        }
                                    }
                                }
                            }
                }, Consumer {}
        )
        // The disposable is stored under this fragment so onDestroyView can release it with
        // unSubscribe.
        RxBus.getIntanceBus().addSubscription(this, disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the share-success subscription so events stop reaching a destroyed view.
        RxBus.getIntanceBus().unSubscribe(this)
    }


    override fun createPresenter(): DiscoverListPresenter {
        return DiscoverListPresenter()
    }

    override fun getKeyword(): String {
        // With no arguments or no keyword stored, an empty string is returned.
        return arguments?.getString(BUNDLE_KEYWORD) ?: ""
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            // Opens the author's person centre. userId may be null if the row lookup fails.
            R.id.iv_avatar -> PersonCenterActivity.launch(context!!, mAdapter?.getItem(position)?.userId)
            R.id.tv_like -> {
                // The position is passed along so the presenter can report back through
                // likeArticleSuccess for the same row.
                val item = mAdapter!!.getItem(position)!!
                mPresenter?.likeArticle(item, position)
            }
            // Index 0 opens the forward screen. Index 1 posts a ShareDiscoverEvent with the
            // article id, a detail link built from the article id and current user id, and the
            // URL-decoded content passed twice.
            R.id.tv_share -> AlertDialog.Builder(context!!)
                    .setItems(arrayOf("转发", "分享"), DialogInterface.OnClickListener { _, i ->
                        if (i == 0) {
                            DiscoverForwardActivity.launch(context!!, mAdapter!!.getItem(position)!!)
                        } else if (i == 1) {
                            val item = mAdapter!!.getItem(position)
                            RxBus.getIntanceBus().post(ShareDiscoverEvent(mAdapter?.getItem(position)?.articleId, "http://app.discover.example//h5/article/details?id=${item?.articleId}&userId=${UserManager.getInstance().currentUser.id}", URLDecoder.decode(item?.content?:""), URLDecoder.decode(item?.content?:"")))
                        }
                    }).show()
            // Only option 0 of the operation dialog is handled. It asks the presenter to delete
            // the article, and delArticleSuccess then drops the row.
            R.id.iv_operation -> {
                val operationDialog = DiscoverOperationDialog()
                operationDialog.setOnOperationClickListener(object : DiscoverOperationDialog.OnOperationClickListener {
                    override fun onOperationClick(which: Int) {
                        if (which == 0) {
                            mPresenter?.delArticle(mAdapter?.getItem(position)?.articleId!!, position)
                        }
                    }
                })
                operationDialog.show(fragmentManager, "operation")
            }
            // The forward area opens the detail screen of this row's article.
            R.id.bg_forward -> {
                val item = mAdapter!!.getItem(position)!!
                DiscoverDetailActivity.launch(context!!, item)
            }
            R.id.iv_video -> {
                (view as DiscoverVideo).startWindowFullscreen(context, false, false)
            }
        }
    }

    /**
     * Tapping anywhere else on a row opens the article's detail screen.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = mAdapter!!.getItem(position)!!
        DiscoverDetailActivity.launch(context!!, item)
    }

    override fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout, view: View, position: Int, model: String, models: List<String>) {
        val builder = BGAPhotoPreviewActivity.IntentBuilder(context)
        // A single photo is previewed alone; several open a gallery at the tapped index.
        if (ninePhotoLayout.itemCount == 1) {
            // 预览单张图片
            builder.previewPhoto(ninePhotoLayout.currentClickItem)
        } else if (ninePhotoLayout.itemCount > 1) {
            builder.previewPhotos(ninePhotoLayout.data)
                    .currentPosition(ninePhotoLayout.currentClickItemPosition) // 当前预览图片的索引
        }
        startActivity(builder.build())
    }

    /**
     * Only type "2" changes anything. It marks the article liked and adds one, so "41" becomes
     * "42". Unlike the bound rows, the label shows the raw count without getFriendlyNum.
     */
    override fun likeArticleSuccess(type: String, position: Int) {
        if (type == "2") {
            mAdapter!!.data[position].thumbsFlag = "1"
            mAdapter!!.data[position].likeCount = (Integer.parseInt(mAdapter!!.data[position].likeCount) + 1).toString()
            val tvLike = mAdapter!!.getViewByPosition( position, R.id.tv_like) as TextView?
            tvLike?.text = mAdapter!!.data[position].likeCount
            if (tvLike != null) {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_like_on, 0, 0, 0)
            }
        }
    }

    override fun delArticleSuccess(position: Int) {
        // Removes the row at the position the delete request was made for.
        mAdapter!!.remove(position)
    }

    private fun isLoadFollow(): Boolean {
        // Defaults to false when the key is absent. The !! throws if the fragment has no arguments
        // at all.
        return arguments?.getBoolean(BUNDLE_IS_FOLLOW, false)!!
    }

    /**
     * The parent layout is kept so setData can finish its refresh. mPage is reset to 1 so the
     * reload replaces the first page.
     */
    fun requestRefresh(parentRefreshLayout: SmartRefreshLayout) {
        mParentRefreshLayout = parentRefreshLayout
        mPage = 1
        loadData()
    }

    private var mParentRefreshLayout: SmartRefreshLayout? = null
    /**
     * Only a first-page result ends the parent refresh; later pages leave it as it is.
     */
    override fun setData(data: List<DiscoverListBean>) {
        super.setData(data)
        if (mPage == 1) {
            mParentRefreshLayout?.finishRefresh()
        }
    }
}
