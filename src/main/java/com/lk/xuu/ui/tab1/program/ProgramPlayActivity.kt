/*
 * Plays one video of a program and shows, below the player, a scrolling list whose header holds
 * the video's info, its sibling episodes and related clips, followed by paged user comments. The
 * presenter reads the current ids through videoId and programId, which come straight from the
 * launch intent, and pushes results back through the setup and success callbacks. Picking another
 * episode or clip writes its id into the intent and reloads the detail and the first comment page,
 * so the intent extra is the shared state for the current video. The header views are bound in
 * getListAdapter, which must run before any setup callback touches them.
 */
package com.lk.xuu.ui.tab1.program

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListActivity
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.ProgramDetailBean
import com.lk.xuu.bean.ProgramVideoBean
import com.lk.xuu.bean.ProgramVideoDetailBean
import com.lk.xuu.bean.VideoCommentBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.FullyLinearLayoutManager
import com.lk.xuu.manager.VideoBrowseManager
import com.lk.xuu.ui.mvp.contract.ProgramPlayContract
import com.lk.xuu.ui.mvp.presenter.ProgramPlayPresenter
import com.lk.xuu.ui.tab1.adapter.ProgramPlayProgramListAdapter
import com.lk.xuu.ui.tab1.program.dialog.ProgramCommentDialog
import com.lk.xuu.ui.tab1.program.dialog.ProgramDescDialog
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_program_play.*

import java.net.URLDecoder
import java.util.concurrent.TimeUnit

class ProgramPlayActivity : BaseListActivity<ProgramPlayPresenter, ProgramPlayContract.IProgramPlayView, VideoCommentBean>(),
        ProgramPlayContract.IProgramPlayView, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, ProgramCommentDialog.OnCommentCommitListener {


    private lateinit var mIvProgramAvatar: ImageView
    private lateinit var mTvProgramName: AppCompatTextView
    private lateinit var mTvPlayNum: AppCompatTextView
    private lateinit var mTvCommentNum: AppCompatTextView
    private lateinit var mIvShare: ImageView
    private lateinit var mIvDownload: ImageView
    private lateinit var mIvLike: ImageView
    private lateinit var mRVProgramList: RecyclerView
    private lateinit var mRVHuaXu: RecyclerView
    private lateinit var mTvCommentNum2: AppCompatTextView
    private lateinit var mProgramListAdapter: ProgramPlayProgramListAdapter
    private lateinit var mHuaXuAdapter: BaseQuickAdapter<ProgramVideoBean, BaseViewHolder>
    /**
     * Pending one-second timer that highlights the playing episode; disposed in onDestroy so it
     * cannot touch views after the screen is gone.
     */
    private var mChooseCurrentVideoDisposable: Disposable? = null
    private lateinit var mTvLabelDetail: AppCompatTextView
    private lateinit var mTvLabelHuaXu: TextView
    /**
     * Set after a comment is posted; the next first-page load scrolls to the newest comment and
     * clears it.
     */
    private var mIsScrollToFirstComment = false
    /**
     * Last loaded video detail; share, like, collect and the local comment count all read it, and
     * it stays null until setupVideoDetail runs.
     */
    private var mProgramVideoDetail: ProgramVideoDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_program_play
    }

    /**
     * Comment pages are loaded by the presenter; refreshVideo and videoCommentSuccess reset mPage
     * to 1 before calling this same load.
     */
    override fun loadData() {
        mPresenter?.loadComment()
    }

    /**
     * Builds all three adapters and binds every header lateinit field, so it must run before any
     * setup callback uses those views.
     */
    override fun getListAdapter(): BaseQuickAdapter<VideoCommentBean, BaseViewHolder> {
        val headerView = LayoutInflater.from(this@ProgramPlayActivity).inflate(R.layout.header_program_play, null)
        mTvPlayNum = headerView.findViewById(R.id.tv_play_num)
        mTvCommentNum = headerView.findViewById(R.id.tv_comment_num)
        mIvProgramAvatar = headerView.findViewById(R.id.iv_head)
        mIvShare = headerView.findViewById(R.id.iv_share)
        mIvDownload = headerView.findViewById(R.id.iv_download)
        mIvLike = headerView.findViewById(R.id.tv_like)
        mTvProgramName = headerView.findViewById(R.id.tv_program_name)
        mRVProgramList = headerView.findViewById(R.id.recyclerViewProgramList)
        mTvCommentNum2 = headerView.findViewById(R.id.tv_comment_num2)
        mRVHuaXu = headerView.findViewById(R.id.recyclerViewHuaXu)
        mTvLabelDetail = headerView.findViewById(R.id.tv_label_detail)
        mTvLabelHuaXu = headerView.findViewById(R.id.tv_label_huaxu)
        mProgramListAdapter = ProgramPlayProgramListAdapter(this@ProgramPlayActivity)
        mProgramListAdapter.setOnItemClickListener(object : ProgramPlayProgramListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, bean: ProgramVideoBean?) {
                // The new id goes into the intent because the videoId getter reads it there, which
                // is how the presenter learns which video to load next.
                intent.putExtra(BUNDLE_VIDEO_ID, bean!!.id)
                refreshVideo()
            }
        })
        mRVProgramList.adapter = mProgramListAdapter
        mRVProgramList.isFocusable = false

        mHuaXuAdapter = object : BaseQuickAdapter<ProgramVideoBean, BaseViewHolder>(R.layout.item_program_play_huaxu) {
            override fun convert(helper: BaseViewHolder, item: ProgramVideoBean) {
                helper.setText(R.id.tv_name, item.name)
                        .setText(R.id.tv_date, item.addTimeFormat())
                GlideApp.with(this@ProgramPlayActivity)
                        .load(item.pic)
                        .into(helper.getView(R.id.iv_head))
            }
        }
        mHuaXuAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // If the item is null the stored extra is null, and videoId then reads as an empty
                // string.
                intent.putExtra(BUNDLE_VIDEO_ID, mHuaXuAdapter.getItem(position)?.id)
                refreshVideo()
            }
        })
        mRVHuaXu.layoutManager = FullyLinearLayoutManager(this@ProgramPlayActivity)
        mRVHuaXu.addItemDecoration(CustomItemDecoration(this@ProgramPlayActivity,
                CustomItemDecoration.LAYOUT_TYPE.HORIZONTAL_LIST))
        mRVHuaXu.adapter = mHuaXuAdapter
        mRVHuaXu.isFocusable = false


        // Each comment's content is URL-decoded before display, and its like button is routed to
        // onItemChildClick through addOnClickListener.
        mAdapter = object : BaseQuickAdapter<VideoCommentBean, BaseViewHolder>(R.layout.item_program_play_comment) {
            override fun convert(helper: BaseViewHolder, item: VideoCommentBean) {
                helper.setText(R.id.tv_user_name, item.userName)
                        .setText(R.id.tv_content, URLDecoder.decode(item.content))
                        .setText(R.id.tv_date, TimeUtils.getFriendlyTimeSpanByNow(item.addTime))
                        .addOnClickListener(R.id.tv_like)
                GlideApp.with(this@ProgramPlayActivity).load(item.userAvatar).into(helper.getView(R.id.iv_avatar))
                (helper.getView<View>(R.id.tv_like) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        if (item.isUpChecked()) R.mipmap.ic_comment_like_on else R.mipmap.ic_comment_like_off,
                        0, 0
                )
            }
        }
        // The header takes adapter position 0, so the first comment sits at position 1, which
        // setData relies on when scrolling.
        mAdapter.addHeaderView(headerView)
        mAdapter.onItemChildClickListener = this
        return mAdapter
    }

    override fun createPresenter(): ProgramPlayPresenter = ProgramPlayPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar is made transparent and hidden before super.onCreate builds the layout.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        BarUtils.setStatusBarVisibility(this, false)
        super.onCreate(savedInstanceState)
        // Detail, clips and related episodes are requested separately; each result comes back
        // through its own setup callback, in whatever order they arrive.
        mPresenter?.loadVideoDetail()
        mPresenter?.loadHuaXu()
        mPresenter?.loadRelationList()
        videoView.backButton.setOnClickListener {
            finish()
        }
        videoView.setLockLand(true)
        findViewById<AppCompatTextView>(R.id.et_comment).setOnClickListener(this)
    }

    /**
     * Reloads the detail for the id now in the intent and restarts comments at page 1, so the old
     * video's comments are replaced rather than appended.
     */
    private fun refreshVideo() {
        mPresenter?.loadVideoDetail()

        mPage = 1
        mPresenter?.loadComment()
    }

    /**
     * The header like image was found by R.id.tv_like, the same id as each comment's like button,
     * but it arrives here through setOnClickListener while comment likes go through
     * onItemChildClick.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.et_comment -> {
                // The posted text comes back through onCommentCommit, which this activity
                // implements.
                ProgramCommentDialog().show(supportFragmentManager, TAG_COMMENT_DIALGO)
            }
            R.id.iv_share -> {
                val shareDialog = ShareDialog()
                shareDialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
                    override fun onClick(platform: SHARE_MEDIA) {
                        // The share URL and titles are built from the last loaded detail when the
                        // platform is picked, not when the dialog opens.
                        ShareUtils.shareUrl(
                                "http://www.video-share.example/index/jiemu/jiemu_video/id/${mProgramVideoDetail?.id}",
                                mProgramVideoDetail?.name,
                                mProgramVideoDetail?.name,
                                this@ProgramPlayActivity, platform,
                                object : ShareUtils.SimpleUMShareListener() {
                                    override fun onResult(shareMedia: SHARE_MEDIA?) {
                                    }
                                }
                        )
                    }
                })
                shareDialog.show(supportFragmentManager, "share")
            }
            R.id.iv_download -> {
                // Collect and like do nothing until a detail has loaded; each sends the video id
                // with a fixed type string and empty content.
                if (mProgramVideoDetail != null) {
                    mPresenter?.addHistory(mProgramVideoDetail?.id!!, "6", "")
                }
            }
            R.id.tv_like -> {
                if (mProgramVideoDetail != null) {
                    mPresenter?.addHistory(mProgramVideoDetail?.id!!, "2", "")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the share SDK so it can finish a share that left the app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.tv_like -> {
                // The TextView itself is handed to the presenter along with the comment id.
                mPresenter?.videoCommentLike(mAdapter.getItem(position)?.comId!!, view as TextView)
            }
        }
    }

    override fun onCommentCommit(content: String) {
        // Uses the id in the intent rather than mProgramVideoDetail, so a comment goes to
        // whichever video the intent currently names.
        mPresenter?.addHistory(videoId, "5", content)
    }

    override val videoId: String
        get() = intent.getStringExtra(BUNDLE_VIDEO_ID) ?: ""

    override val programId: String
        get() = intent.getStringExtra(BUNDLE_PROGRAM_ID) ?: ""

    /**
     * Writes the same formatted count into both header labels so they never differ.
     */
    private fun updateCommentCon(count: Int) {
        mTvCommentNum.text = String.format(getString(R.string.program_play_comment_num_f), count)
        mTvCommentNum2.text = String.format(getString(R.string.program_play_comment_num_f), count)
    }

    /**
     * Stores the detail, fills the header and starts playback of data.url; each refresh calls
     * setUp again for the new video. Header button listeners are attached only here, so those
     * buttons are inert until the first detail arrives.
     */
    override fun setupVideoDetail(data: ProgramVideoDetailBean) {
        mProgramVideoDetail = data
        GlideApp.with(this@ProgramPlayActivity)
                .load(data.pic)
                .into(mIvProgramAvatar)
        mTvProgramName.text = String.format(getString(R.string.program_play_video_name_f), data.name)
        mTvPlayNum.text = String.format(getString(R.string.program_play_play_num_f), Utils.getFriendlyNum(data.viewCon.toString()))
        updateCommentCon(data.commentCon)

        videoView.loadCoverImage(data.pic, 0)
        videoView.setUp(data.url, false, "")
        videoView.startPlayLogic()
        mIvLike.setImageResource(if (data.isUpVideo()) R.mipmap.ic_program_like_on else R.mipmap.ic_program_like_off)
        mIvDownload.setImageResource(if (data.isCollectionVideo()) R.mipmap.ic_program_collection_on else R.mipmap.ic_program_collection_off)
        mIvShare.setOnClickListener(this)
        mIvDownload.setOnClickListener(this)
        mIvLike.setOnClickListener(this)

        // Every detail load, including switching episodes, adds a browse record for that video id.
        VideoBrowseManager.addProgramRecord(data.id)
    }

    override fun setupPrograDetail(data: ProgramDetailBean.ProgramInfo) {
        // The listener captures this call's data, so a later call replaces it with the newer
        // description.
        mTvLabelDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ProgramDescDialog.newInstance(data.content).show(supportFragmentManager, "desc")
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun setupProgramList(data: List<ProgramVideoBean>) {
        mProgramListAdapter.setData(data)
        // After a short delay, select and scroll to the currently playing video in the list
        mChooseCurrentVideoDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .map(object : Function<Long, Int> {
                    // videoId is read when the timer fires, not when this is built. So an id
                    // written below, after subscribing, is the one matched here: with an
                    // empty id and a non-empty list, index 0 is found.
                    override fun apply(it: Long): Int {
                        data.forEachIndexed { i, bean ->
                            if (videoId == bean.id) {
                                return i
                            }
                        }
                        return -1
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Int> {
                    override fun accept(it: Int?) {
                        // A result of -1 means no episode matched videoId, and the range check
                        // then leaves the selection unchanged.
                        if (it!! >= 0 && it < data.size) {
                            mProgramListAdapter.setSelect(it)
                            mRVProgramList.smoothScrollToPosition(it)
                        }
                    }

                })
        // With no video chosen at launch, the first episode is written into the intent and loaded;
        // an empty list leaves nothing playing.
        if (TextUtils.isEmpty(videoId)) {
            if (!data.isEmpty()) {
                intent.putExtra(BUNDLE_VIDEO_ID, data[0].id)
                refreshVideo()
            }
        }
    }

    override fun setupHuaXu(data: List<ProgramVideoBean>) {
        // The clip label stays hidden until clip data arrives, even if that list is empty.
        mTvLabelHuaXu.visibility = View.VISIBLE
        mHuaXuAdapter.setNewData(data)
    }

    /**
     * Only switches the icon to its on state; nothing here switches it back off.
     */
    override fun videoUpSuccess() {
        mIvLike.setImageResource(R.mipmap.ic_program_like_on)
    }

    override fun videoCollectSuccess() {
        mIvDownload.setImageResource(R.mipmap.ic_program_collection_on)
    }

    /**
     * Reloads comments from page 1 and bumps the shown count locally rather than reloading the
     * detail: a count of 12 becomes 13 in both labels. Relies on mProgramVideoDetail being loaded.
     */
    override fun videoCommentSuccess() {
        mPage = 1
        mPresenter?.loadComment()
        var commentCon = (mProgramVideoDetail?.commentCon!!) + 1
        mProgramVideoDetail?.commentCon = commentCon
        updateCommentCon(commentCon)
        mIsScrollToFirstComment = true
    }

    override fun setData(data: List<VideoCommentBean>) {
        super.setData(data)
        // Scrolling happens only on the first page after a post; clearing the flag stops later
        // page-1 loads, such as switching episodes, from jumping.
        if (mPage == 1 && mIsScrollToFirstComment) {
            (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(1, 0)
            mIsScrollToFirstComment = false;
        }
    }

    override fun onBackPressed() {
        // When the player is in fullscreen, back leaves fullscreen and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Player pause and resume follow the activity lifecycle so playback stops while the screen
        // is hidden.
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mChooseCurrentVideoDisposable?.dispose()
        // Releases the players once the screen is destroyed.
        GSYVideoManager.releaseAllVideos()
    }

    companion object {
        private const val BUNDLE_VIDEO_ID = "video_id"
        private const val BUNDLE_PROGRAM_ID = "program_id"
        private const val TAG_COMMENT_DIALGO = "program_comment_dialog"
        /**
         * The programTypeId argument is stored under the program id key; a null videoId reads back
         * as empty, so the first episode in the list is played.
         */
        fun launch(context: Context, videoId: String?, programTypeId: String?, programListType: String?) {
            val intent = Intent(context, ProgramPlayActivity::class.java)
            intent.putExtra(BUNDLE_VIDEO_ID, videoId)
            intent.putExtra(BUNDLE_PROGRAM_ID, programTypeId)
            context.startActivity(intent)
        }
    }
}
