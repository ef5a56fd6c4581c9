/*
 * Shows one course the user owns: a video player on top, then a header with course info and the
 * course's video list, then a paged list of comments for the selected video. onCreate asks the
 * presenter for the course details, and setupCourseDetail selects the first video, loads it into
 * the player, fills the header and starts the comment load. Picking another video swaps the player
 * source, updates mCurVideoId and reloads comments from page 1. Likes and new comments go straight
 * to the REST API and report errors as toasts, while the GSYVideoManager calls follow the activity
 * lifecycle.
 */
package com.lk.xuu.ui.tab4.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.exception.ApiException
import com.lk.baselib.ui.base.BaseListActivity
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.MineCourseCommentBean
import com.lk.xuu.bean.MineCourseDetail
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.MineCourseDetailContract
import com.lk.xuu.ui.mvp.presenter.MineCourseDetailPresenter
import com.lk.xuu.ui.tab1.program.dialog.ProgramCommentDialog
import com.lk.xuu.ui.tab1.program.dialog.ProgramDescDialog
import com.lk.xuu.ui.tab4.course.adapter.MineCourseDetailProgramListAdapter
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_mine_course_detail.*

class MineCourseDetailActivity : BaseListActivity<MineCourseDetailPresenter, MineCourseDetailContract.IMineCourseDetailView, MineCourseCommentBean>(), MineCourseDetailContract.IMineCourseDetailView, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, ProgramCommentDialog.OnCommentCommitListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_course_detail
    }
    // These lateinit header views are assigned only in getListAdapter. setupCourseDetail and the
    // click handlers read them, so they depend on getListAdapter having run first, or Kotlin
    // throws UninitializedPropertyAccessException.
    private lateinit var mCourseVideoAdapter: MineCourseDetailProgramListAdapter
    private lateinit var mIvProgramAvatar: ImageView
    private lateinit var mIvLike: ImageView
    private lateinit var mIvShare: ImageView
    private lateinit var mIvDownload: ImageView
    private lateinit var mTvPlayNum: AppCompatTextView
    private lateinit var mTvCommentNum: AppCompatTextView
    private lateinit var mTvProgramName: AppCompatTextView
    private lateinit var mRVProgramList: RecyclerView
    private lateinit var mRVHuaXu: RecyclerView
    private lateinit var mTvCommentNum2: AppCompatTextView
    private lateinit var mTvLabelDetail: AppCompatTextView
    private lateinit var mTvComment: AppCompatTextView
    // Stays empty until setupCourseDetail or a video click sets it, and loadData uses the empty
    // value to skip the comment request.
    private var mCurVideoId = ""
    override fun createPresenter(): MineCourseDetailPresenter {
        return MineCourseDetailPresenter()
    }

    override fun loadData() {
        // Any loadData call made before the course details arrive does nothing, because no video
        // is selected yet.
        if (mCurVideoId.length > 0) mPresenter?.mineCourseComment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The transparent status bar colour is set before super.onCreate, so it is in place when
        // the base class sets up the layout.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
        // With the safe call, no details are requested if mPresenter is null at this point.
        mPresenter?.mineCourseDetail()
        videoView.backButton.setOnClickListener {
            finish()
        }
        videoView.setLockLand(true)
    }

    override fun getListAdapter(): BaseQuickAdapter<MineCourseCommentBean, BaseViewHolder> {
        // The header is inflated with no parent and attached later through addHeaderView. Its
        // views are captured into the fields so they can be filled once the details arrive.
        val header = LayoutInflater.from(this).inflate(R.layout.header_mine_course_detail, null)
        mTvPlayNum = header.findViewById(R.id.tv_play_num)
        mTvCommentNum = header.findViewById(R.id.tv_comment_num)
        mIvProgramAvatar = header.findViewById(R.id.iv_head)
        mIvShare = header.findViewById(R.id.iv_share)
        mIvDownload = header.findViewById(R.id.iv_download)
        mIvLike = header.findViewById(R.id.tv_like)
        mTvProgramName = header.findViewById(R.id.tv_program_name)
        mRVProgramList = header.findViewById(R.id.recyclerViewProgramList)
        mTvCommentNum2 = header.findViewById(R.id.tv_comment_num2)
        mTvComment = header.findViewById(R.id.tv_comment)
        mRVHuaXu = header.findViewById(R.id.recyclerViewHuaXu)
        mTvLabelDetail = header.findViewById(R.id.tv_label_detail)
        mCourseVideoAdapter = MineCourseDetailProgramListAdapter(this)
        // A tap on a course video points the player at that video's cover and URL. It registers
        // the download click only at this point and reloads that video's comments.
        mCourseVideoAdapter.setOnItemClickListener(object : MineCourseDetailProgramListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, videos: MineCourseDetail.Videos) {
                mCurVideoId = videos.videoItem.id.toString()
                videoView.loadCoverImage(videos.videoItem.pic, 0)
                videoView.setUp(videos.videoItem.url, false, "")
                mIvDownload.setOnClickListener(this@MineCourseDetailActivity)
                refreshVideo()
            }
        })
        mRVProgramList.adapter = mCourseVideoAdapter
        // Each comment row shows the author, the text, a relative time such as "5 minutes ago" and
        // an avatar. Taps on the row's tv_like go to onItemChildClick, not to onClick.
        mAdapter = object : BaseQuickAdapter<MineCourseCommentBean, BaseViewHolder>(R.layout.item_mine_course_detail_comment) {
            override fun convert(helper: BaseViewHolder, item: MineCourseCommentBean) {
                helper.setText(R.id.tv_name, item.userName)
                        .setText(R.id.tv_content, item.content)
                        .setText(R.id.mTvDate, TimeUtils.getFriendlyTimeSpanByNow(item.addTime))
                        .addOnClickListener(R.id.tv_like)
                val image = helper.getView<ImageView>(R.id.iv_avatar)
                GlideApp.with(this@MineCourseDetailActivity)
                        .load(item.avatar)
                        .into(image)
            }
        }
        // The header stays visible even when the comment list is empty.
        mAdapter!!.setHeaderAndEmpty(true)
        mAdapter!!.addHeaderView(header)
        mAdapter!!.onItemChildClickListener = this
        return mAdapter!!
    }

    // Handles the header buttons. Their listeners are set in setupCourseDetail, and download's in
    // the video click. The header like icon shares the id tv_like with the comment rows, but only
    // the header one is routed here.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_share -> {
                // Opens the share dialog, and the chosen platform receives a link with an empty
                // title and description.
                val dialog = ShareDialog()
                dialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
                    override fun onClick(target: SHARE_MEDIA) {
                        ShareUtils.shareUrl("http://www.baidu.com", "", "", this@MineCourseDetailActivity, target, object : ShareUtils.SimpleUMShareListener() {
                            override fun onResult(share_media: SHARE_MEDIA?) {}
                        })
                    }
                })
                dialog.show(supportFragmentManager, "share")
            }
            R.id.iv_download -> {
            }
            R.id.tv_comment -> {
                // The activity implements OnCommentCommitListener, and its onCommentCommit posts
                // the entered text.
                val commentDialog = ProgramCommentDialog()
                commentDialog.show(supportFragmentManager, "dialog_comment")
            }
            R.id.tv_like -> {
                // Sends operation "1" for the current user and course. On success the header icon
                // switches to the liked image; an ApiException shows its own message, and any
                // other error shows the generic network message.
                RestClient.getInstance()
                        .Api().mineCourseOperation(UserManager.getInstance().currentUser.id, getCourseId(), "1")
                        .compose(RxSchedulers.io_main())
                        .subscribe(Consumer {
                            mIvLike.setImageResource(R.mipmap.ic_comment_like_on)
                        }, Consumer { e ->
                            if (e is ApiException) {
                                ToastUtils.showShort(e.message)
                            } else ToastUtils.showShort(R.string.net_connect_error)
                        })
            }
        }
    }

    private fun refreshVideo() {
        // Resetting to page 1 makes the new video's comments replace the old list rather than
        // append to it as a later page.
        mPage = 1
        mPresenter?.mineCourseComment()
    }

    override fun setupCourseDetail(courseDetail: MineCourseDetail) {
        // With no videos, nothing is bound: no player source, no header text, and no share, like
        // or comment listeners.
        if (courseDetail.videos.isEmpty()) return
        mCurVideoId = courseDetail.videos[0].videoItem.id.toString()
        videoView.loadCoverImage(courseDetail.videos[0].videoItem.pic, 0)
        videoView.setUp(courseDetail.videos[0].videoItem.url, false, "")
        // Called only after mCurVideoId is set, so the guard in loadData lets the comment request
        // through.
        loadData()
        mCourseVideoAdapter.setData(courseDetail.videos)
        // Marks the first video as selected, matching the video just loaded into the player.
        mCourseVideoAdapter.setSelect(0)
        mTvLabelDetail.setOnClickListener {
            val descDialog = ProgramDescDialog.newInstance(courseDetail.course.description)
            descDialog.show(supportFragmentManager, "desc")
        }
        GlideApp.with(this)
                .load(courseDetail.course.picurl)
                .into(mIvProgramAvatar)
        // The play label shows the course's videocount, shortened by getFriendlyNum.
        mTvPlayNum.text = getString(R.string.program_play_play_num_f).format(Utils.getFriendlyNum(courseDetail.course.videocount.toString()))
        mTvCommentNum.text = getString(R.string.program_play_comment_num_f).format(courseDetail.course.commentCount)
        mTvCommentNum2.text = getString(R.string.program_play_comment_num_f).format(courseDetail.course.commentCount)
        // Shows the filled like icon only when userStatus.isUp is true for this user.
        mIvLike.setImageResource(if (courseDetail.userStatus.isUp) R.mipmap.ic_comment_like_on else R.mipmap.ic_program_play_like)
        mIvShare.setOnClickListener(this)
        mIvLike.setOnClickListener(this)
        mTvComment.setOnClickListener(this)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {}
    override fun getCurVideoId(): String {
        return mCurVideoId
    }

    // Posts the comment for the current user, course and selected video. On success it reloads
    // from page 1 so the new comment appears, and on failure it toasts the same way as the like
    // request.
    override fun onCommentCommit(content: String) {
        RestClient.getInstance()
                .Api().mineCourseAddComment(UserManager.getInstance().currentUser.id, getCourseId(), mCurVideoId, content)
                .compose(RxSchedulers.io_main())
                .subscribe(Consumer<MineCourseCommentBean?> {
                    mPage = 1
                    loadData()
                }, Consumer<Throwable> { e ->
                    if (e is ApiException) {
                        ToastUtils.showShort(e.message)
                    } else ToastUtils.showShort(R.string.net_connect_error)
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the share SDK, so a share that goes through another app can
        // finish its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // If the player was full screen, back only leaves full screen and the activity stays open.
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
        // Releases every player when the activity is destroyed, so playback does not outlive the
        // screen.
        GSYVideoManager.releaseAllVideos()
    }

    override fun getCourseId(): String {
        // Throws a NullPointerException if the activity was started without the course extra;
        // launch always sets it.
        return intent.getStringExtra(BUNDLE_COURSE_ID)!!
    }

    companion object {
        private const val BUNDLE_COURSE_ID = "course_id"
        fun launch(context: Context, courseId: String) {
            // An empty course id returns without starting anything, so launch never opens this
            // screen with an empty id.
            if (courseId.length == 0) return
            val intent = Intent(context, MineCourseDetailActivity::class.java)
            intent.putExtra(BUNDLE_COURSE_ID, courseId)
            context.startActivity(intent)
        }
    }
}
