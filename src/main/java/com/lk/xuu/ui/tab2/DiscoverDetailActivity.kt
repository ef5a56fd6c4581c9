/*
 * Shows one discover post handed over in the launching Intent: author, text, media, and a pager of
 * comment and like lists under it. The post is read back from the Intent extra each time it is
 * needed. initView picks one of four header layouts, by whether the post is a video and whether it
 * is a forward, and inserts that header at the top of the scrollable container. The bottom bar
 * offers forward or share, a comment dialog and a like request; successful comment, like and share
 * calls post a ShareDiscoverSuccessEvent on the RxBus. Video playback follows the activity
 * lifecycle through the shared GSYVideoManager.
 */
package com.lk.xuu.ui.tab2

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.util.RxBus
import com.lk.baselib.widget.DrawableCenterTextView
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.NoScrollViewPager
import com.lk.xuu.custom.widget.scrollable_layout.ScrollableLayout
import com.lk.xuu.custom.widget.video.DiscoverVideo
import com.lk.xuu.event.ShareDiscoverSuccessEvent
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.tab2.adapter.DiscoverCommentDialog
import com.lk.xuu.ui.tab2.dialog.ReportDialog
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import com.lk.xuu.util.ShareDiscoverUtil
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.net.exception.ApiException
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * The activity itself receives nine-photo taps, bottom-bar and avatar clicks, and the text
 * submitted from DiscoverCommentDialog through the three interfaces it implements.
 */
class DiscoverDetailActivity : BaseActivity(), BGANinePhotoLayout.Delegate, View.OnClickListener, DiscoverCommentDialog.OnCommentCommitListener  {

    private lateinit var mIvAvatar: ImageView
    private lateinit var mIvOperation: ImageView

    private lateinit var mPhotoLayout: BGANinePhotoLayout
    private lateinit var mTvContent: TextView
    private lateinit var mTvUsername: TextView
    private lateinit var mTvShare: DrawableCenterTextView

    private lateinit var mTvLike: DrawableCenterTextView
    private lateinit var mTvComment: DrawableCenterTextView
    private lateinit var mTvTime: TextView

    /**
     * Assigned only when the post is a forward, so for any other post reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTvTopic: TextView

    /**
     * Bound only for video posts, while mPhotoLayout is bound only for image posts; each is left
     * uninitialized in the other case.
     */
    private lateinit var mVideoView : DiscoverVideo

    /**
     * Built lazily the first time initView sets the pager adapter, so the Intent extra must
     * already be present. All three fragments get the same articleId. Index 1 is the list that
     * onCommentCommit refreshes and the page the pager opens on.
     */
    private val mFragment : ArrayList<Fragment> by lazy {
        arrayListOf<Fragment>(DiscoverCommentFragment.newInstance(getDiscoverDetail().articleId),
                DiscoverCommentFragment.newInstance(getDiscoverDetail().articleId),
                DiscoverLikeFragment.newInstance(getDiscoverDetail().articleId))}



    override fun getLayoutId(): Int {
        return R.layout.activity_discover_detail
    }

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.discover_detail_title)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        return super.onCreateOptionsMenu(menu)
    }


    /**
     * The report item opens ReportDialog, and every item, including that one, still falls through
     * to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_jubao) // 举报
        {
            val reportDialog = ReportDialog()
            reportDialog.show(supportFragmentManager, "reportDialog")
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initView() {
        val detailBean = getDiscoverDetail()

        // Holds whichever of the four header layouts fits the post: video forward, video, image
        // forward or image.
        val realView: View?

        if(detailBean.isVideo()){
            //视频
            if(detailBean.isForward)
            {

                realView = LayoutInflater.from(this).inflate(R.layout.item_discover_video_forward, null)
                mTvTopic = realView.findViewById(R.id.tv_topic)

                // The topic arrives URL-encoded and is decoded for display; the content at the end
                // of this method is handled the same way.
                mTvTopic.text = URLDecoder.decode(detailBean.topic)

            }else{

                realView = LayoutInflater.from(this).inflate(R.layout.item_discover_video, null)

            }

            mVideoView = realView.findViewById(R.id.videoView)
            mVideoView.visibility = View.VISIBLE

            // For video posts the cover image is loaded from commentUrl.
            mVideoView.loadCoverImage(detailBean.commentUrl,0)

            val thumbImage: ImageView = mVideoView.findViewById(R.id.thumbImage)
            thumbImage.setOnClickListener {
                // Uses videoUrl when it is non-null and commentUrl otherwise; setUp below uses the
                // same fallback, so the preview and the full player open the same source.
                VideoPlayActivity.launch(this,if(detailBean.videoUrl != null) detailBean.videoUrl else detailBean.commentUrl)
            }

            // Inline playback is kept muted and fullscreen is not. onPrepared mutes unless already
            // fullscreen, entering fullscreen unmutes, and leaving it mutes again.
            mVideoView.setVideoAllCallBack(object:GSYSampleCallBack(){
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    if (!mVideoView.isIfCurrentIsFullscreen){
                        //设置静音
                        GSYVideoManager.instance().setNeedMute(true)
                    }
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    GSYVideoManager.instance().isNeedMute = true
                }

                override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                    //全屏不静音
                    GSYVideoManager.instance().isNeedMute = false
                }
            })

            mVideoView.setUp(if(detailBean.videoUrl != null) detailBean.videoUrl else detailBean.commentUrl,false,"")
            mVideoView.isAutoFullWithSize = true
            // Playback starts as soon as the header is built, so the video plays muted inline
            // without a tap.
            mVideoView.startPlayLogic()


        } else {
            if(detailBean!!.isForward){

                realView = LayoutInflater.from(this).inflate(R.layout.item_discover_forward, null)

                mTvTopic = realView.findViewById(R.id.tv_topic)

                mTvTopic.text = URLDecoder.decode(detailBean!!.topic)

            } else {

                realView = LayoutInflater.from(this).inflate(R.layout.item_discover, null)

            }

            mPhotoLayout = realView.findViewById(R.id.photoLayout)
            mPhotoLayout.setDelegate(this)

            // commentUrl is a comma-separated list of image URLs, so "a.jpg,b.jpg" becomes two
            // grid items. When it is empty the grid data is not set at all.
            if (detailBean.commentUrl!!.isNotEmpty()) {
                mPhotoLayout.data = ArrayList(detailBean!!.commentUrl.split(","))
            }

        }
        // Index 0 places the header above the pager inside the ScrollableLayout.
        findViewById<ScrollableLayout>(R.id.scrollable).addView(realView,0)

        // These ids are looked up in whichever header was inflated, so each of the four layouts
        // has to provide all of them.
        mIvAvatar = realView.findViewById(R.id.iv_avatar)
        mTvUsername = realView.findViewById(R.id.tv_name)
        mTvTime = realView.findViewById(R.id.tv_time)
        mTvContent = realView.findViewById(R.id.tv_content)

        mTvShare = realView.findViewById(R.id.tv_share)
        mTvComment = realView.findViewById(R.id.tv_comment)
        mTvLike = realView.findViewById(R.id.tv_like)

        mIvOperation = realView.findViewById(R.id.iv_operation)

        GlideApp.with(this).load(detailBean.avatar)
                .into(mIvAvatar)


        mTvUsername.text = detailBean.userName
        mTvTime.text = detailBean.addTimeFormat()
        mTvContent.text = URLDecoder.decode(detailBean.content)

        // The bottom-bar like icon (tv_Like) shows the isLike state the post had when the screen
        // opened; it is a different view from the header's mTvLike.
        val tv_Like = findViewById<AppCompatTextView>(R.id.tv_Like)
        tv_Like.setCompoundDrawablesWithIntrinsicBounds(if(detailBean.isLike) R.mipmap.ic_discover_like_on else R.mipmap.ic_discover_like, 0, 0, 0)

        // The header's own share, comment and like counters are hidden; those actions go through
        // the bottom bar instead.
        mTvShare.visibility = View.GONE
        mTvComment.visibility = View.GONE
        mTvLike.visibility = View.GONE

        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = SimplePageAdapter(supportFragmentManager,mFragment,emptyArray())
        // The pager opens on index 1, one of the two comment lists.
        findViewById<NoScrollViewPager>(R.id.viewPager).currentItem = 1


        findViewById<AppCompatTextView>(R.id.tv_comment_bottom).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_forward).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_Like).setOnClickListener(this)
        mIvAvatar.setOnClickListener(this)

        mIvOperation.visibility = View.GONE

    }

    /**
     * Dispatches clicks from the avatar and the three bottom-bar views registered at the end of
     * initView.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_avatar -> PersonCenterActivity.launch(this,getDiscoverDetail().userId)

            R.id.tv_forward ->{

                // Item 0 opens DiscoverForwardActivity with the post, and item 1 opens the
                // share-platform dialog.
                AlertDialog.Builder(this)
                        .setItems(arrayOf("转发", "分享")) { dialog, which ->
                            when(which){
                                0 -> {

                                    DiscoverForwardActivity.launch(this,getDiscoverDetail())

                                }
                                1->{
                                    val bean = getDiscoverDetail()

                                    val dialog = ShareDialog()
                                    dialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener{
                                        override fun onClick(platform: SHARE_MEDIA) {
                                            // The shared link carries the articleId and the
                                            // current user's id, and the post content is used as
                                            // both title and description.
                                            ShareUtils.shareUrl("http://app.example//h5/article/details?id=" + bean.articleId + "&userId=" + UserManager.getInstance().getCurrentUser().id
                                            ,bean.content
                                                    , bean.content
                                                    , this@DiscoverDetailActivity
                                                    , platform
                                                    , object : ShareUtils.SimpleUMShareListener() {
                                                override fun onResult(platform: SHARE_MEDIA?) {

                                                    // Runs only from the share success callback: it
                                                    // raises the share count and posts the event with 0.
                                                    ShareDiscoverUtil.addShareCount(bean.articleId)

                                                    //数据信息
                                                    RxBus.getIntanceBus().post(ShareDiscoverSuccessEvent(bean.articleId,0))
                                                }
                                            }
                                                    )
                                        }
                                    })
                                    dialog.show(supportFragmentManager,"discoverDetailShare")

                                }
                            }
                        }.show()


            }
            // Opens the dialog with an empty argument; the text the user submits comes back
            // through onCommentCommit together with a commentId.
            R.id.tv_comment_bottom -> {

                //评论
                val fragment = DiscoverCommentDialog.newInstance("")
                fragment.show(supportFragmentManager, "commentDialog")
            }
            // The like goes through addComment with empty content and "2" as its type argument. On
            // success it switches the bottom icon to the filled state and posts the event with 2.
            // On failure it shows the ApiException message, or a generic network error for any
            // other throwable.
            R.id.tv_Like -> {

                //点赞
                RestClient.getInstance().Api()
                        .addComment(getDiscoverDetail().articleId
                                , getDiscoverDetail().userId
                                , ""
                                , "Android"
                                , LocationManager.getCurrentCity().name
                                ,UserManager.getInstance().getCurrentUser().id
                                ,"2"
                                ,"")
                        .compose(RxSchedulers.io_main())
                        .subscribe({
                            findViewById<AppCompatTextView>(R.id.tv_Like).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_like_on, 0, 0, 0)
                            //数据信息
                            RxBus.getIntanceBus().post(ShareDiscoverSuccessEvent(getDiscoverDetail().articleId,2))
                        },{
                            if (it is ApiException) {
                                ToastUtils.showShort(it.message)
                            } else {
                                ToastUtils.showShort(R.string.net_connect_error)
                            }
                        })
            }

        }
    }

    /**
     * Content is URL-encoded before sending, the counterpart of the decoding applied when posts
     * are displayed. The type argument is "0" when commentId is empty and "1" otherwise, and
     * commentId is passed through unchanged. Success refreshes the comment list at index 1 and
     * posts the event with 1; any failure shows the throwable's message.
     */
    override fun onCommentCommit(content: String,commentId: String) {
        RestClient.getInstance().Api()
                .addComment(getDiscoverDetail().articleId
                        , getDiscoverDetail().userId
                        , URLEncoder.encode(content)
                        , "Android"
                        , LocationManager.getCurrentCity().name
                        ,UserManager.getInstance().getCurrentUser().id
                        ,if(commentId.isEmpty()) "0" else "1"
                        ,commentId)
                .compose(RxSchedulers.io_main())
                .subscribe({

                    (mFragment[1] as DiscoverCommentFragment).refresh()

                    //数据信息
                    RxBus.getIntanceBus().post(ShareDiscoverSuccessEvent(getDiscoverDetail().articleId,1))

                },{
                    ToastUtils.showShort(it.message)
                })
    }

    /**
     * With one image it previews just the tapped photo. With several it previews the whole grid,
     * starting at the tapped position. With zero items the builder is started with no photos set.
     */
    override fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        val photoPreviewIntentBuilder = BGAPhotoPreviewActivity.IntentBuilder(this)

        if (ninePhotoLayout.itemCount == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.currentClickItem)
        } else if (ninePhotoLayout.itemCount > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.data) // 当前预览图片的索引
                    .currentPosition(ninePhotoLayout.currentClickItemPosition)
        }
        startActivity(photoPreviewIntentBuilder.build())
    }

    /**
     * Reads the post stored by launch under BUNDLE_DISCOVER. Every caller reads it again through
     * here rather than keeping a field, so the activity only works when opened through launch.
     */
    fun getDiscoverDetail():DiscoverListBean{
        return intent.getParcelableExtra(BUNDLE_DISCOVER)
    }


    companion object {

        private const val BUNDLE_DISCOVER = "discover"

        /**
         * Entry point that puts the post into the Intent extra which getDiscoverDetail reads back.
         */
        fun launch(context: Context, discoverListBean: DiscoverListBean) {
            val intent = Intent(context, DiscoverDetailActivity::class.java)
            intent.putExtra(BUNDLE_DISCOVER, discoverListBean)
            context.startActivity(intent)
        }
    }

    /**
     * Passes every activity result on to the share SDK, which completes shares started from this
     * screen through it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }


    /**
     * When the player reports that it left window fullscreen, the back press is consumed and the
     * activity stays open.
     */
    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this))
        {
            return
        }
        super.onBackPressed()
    }

    /**
     * The shared video manager is resumed here and paused in onPause, so playback follows the
     * activity's visibility.
     */
    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    /**
     * All players held by the shared manager are released when this activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

}
