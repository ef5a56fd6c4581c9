/*
 * Shows one user's profile: a collapsing header with banner, avatar, name, stats, signature and a
 * follow button, above four tabbed pages built for the user id passed in the launch intent.
 * onCreate sizes the toolbar to the status bar, wires the pager to the tab strip, opens the
 * requested page and asks the presenter for the profile and follow state. The presenter reports
 * back through the contract's view methods here. Follow changes swap the button icon and post a
 * MineAttentionCancel event on RxBus for other screens. Shares started from a discover fragment
 * come in through doShare.
 */
package com.lk.xuu.ui.tab4.pc

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.UserBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.event.MineAttentionCancel
import com.lk.xuu.event.ShareDiscoverEvent
import com.lk.xuu.event.ShareDiscoverSuccessEvent
import com.lk.xuu.ui.mvp.contract.PersonCenterContract
import com.lk.xuu.ui.mvp.presenter.PersonCenterPresenter
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareDiscoverUtil
import com.lk.xuu.util.ShareUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_person_center.*

import java.net.URLDecoder

/**
 * Besides the MVP view contract, it handles the follow button's clicks and the share clicks that
 * MineDiscoverFragment forwards to its host.
 */
class PersonCenterActivity : BasePresenterActivity<PersonCenterPresenter, PersonCenterContract.IPersonCenterView>(),
    PersonCenterContract.IPersonCenterView, View.OnClickListener,
    MineDiscoverFragment.MineDiscoverShareClickListener {

    override fun getLayoutId(): Int = R.layout.activity_person_center

    override fun createPresenter(): PersonCenterPresenter {
        return PersonCenterPresenter()
    }

    /**
     * Tab labels handed to tabLayout.setViewPager; their order must match mFragments.
     */
    private val mTabTitle = arrayOf("主页", "动态", "相册", "作品")

    /**
     * Lazy because getPersonUserId reads the intent, which is not set while the activity is being
     * constructed. It is first used in onCreate. The order must match mTabTitle.
     */
    private val mFragments by lazy {
        // Each call to getPersonUserId reads the intent extra again, so all four pages get the
        // same id.
        arrayListOf<Fragment>(
            MineDiscoverFragment.newInstance(getPersonUserId(), true),
            MineDiscoverFragment.newInstance(getPersonUserId(), false),
            MinePhotoFragment.newInstance(getPersonUserId()),
            MineVideoFragment.newInstance(getPersonUserId())
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar is made transparent so the banner at the top of the collapsing header
        // shows through behind it.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
        // initParams and the lines below use synthetic view references, which resolve only once
        // the content view exists, so they must follow super.onCreate.
        initParams()
        tv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        viewPager.adapter = SimplePageAdapter(supportFragmentManager, mFragments)
        tabLayout.setViewPager(viewPager, mTabTitle)
        // Falls back to the first tab when the intent has no page extra, as with the two-argument
        // launch; ViewPager clamps an out-of-range index to a valid page.
        viewPager.currentItem = intent.getIntExtra(BUNDLE_DEFAULT_PAGE, 0)
        // mPresenter is nullable, so when it is absent both requests are skipped and the header
        // stays at its layout defaults.
        mPresenter?.loadMineInfo()
        //请求是否关注
        mPresenter?.isAttention()
    }


    /** Whether the back button has its gray (collapsed) style; the layout gives it the white one. */
    private var mCloseGray = false

    private fun initParams() {
        val statusBarHeight = BarUtils.getStatusBarHeight()
        Utils.setViewHeightStatusBar(status_bar)
        // Worked example: a 72 px status bar plus 40 dp at density 3 (120 px) gives 192 px.
        val toolbarHeight = statusBarHeight + ConvertUtils.dp2px(40f)
        val layoutParams = toolbar.layoutParams
        layoutParams.height = toolbarHeight
        // Using the same height as the minimum height makes the collapsing layout stop with the
        // full toolbar still visible, which is the range the offset listener below measures
        // against.
        toolbar.layoutParams = layoutParams
        //同时设置toolbar的最小高度
        toolbar.minimumHeight = toolbarHeight
        //设置标题的背景高度
        val titleBgParams = v_title_bg.layoutParams
        titleBgParams.height = toolbarHeight
        v_title_bg.layoutParams = titleBgParams
        //监听偏移量
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                // Read on every callback rather than once, since the collapsing layout has no
                // height yet while initParams runs.
                val height = collapsingToolbarLayout.height
                val offset = verticalOffset * 1.0f
                val top = (height - toolbarHeight)
                // verticalOffset is zero when fully expanded and grows negative while collapsing, so
                // the rate runs 0 to 1 across the collapsible range. Example: height 600,
                // toolbarHeight 150, verticalOffset = -225 gives 225 / 450 = 0.5.
                val offsetRate = Math.abs(offset / top)
                // When the rate reaches 1 or more, only the backdrop is forced opaque and the back
                // button keeps its last style. When verticalOffset is 0 and top is 0 the rate is NaN,
                // which also takes this branch.
                if (offsetRate < 1) {
                    // Past halfway the backdrop is mostly opaque, so the back button switches to
                    // gray icon and text. It is restyled only when that changes: setting the icon
                    // asks for a layout, and each layout calls this listener again.
                    if (offsetRate > 0.5 && !mCloseGray) {
                        mCloseGray = true
                        tv_close.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_gray, 0, 0, 0)
                        tv_close.setTextColor(resources.getColor(R.color.primaryText))
                    } else if (offsetRate <= 0.5 && mCloseGray) {
                        mCloseGray = false
                        tv_close.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_white, 0, 0, 0)
                        tv_close.setTextColor(resources.getColor(R.color.white))
                    }
                    v_title_bg.alpha = offsetRate
                } else {
                    v_title_bg.alpha = 1f
                }
            }
        })
    }


    override fun getPersonUserId(): String {
        // launch returns early on a null or empty id, so intents built by launch carry a non-empty
        // id.
        return intent.getStringExtra(BUNDLE_USER_ID)
    }

    @SuppressLint("SetTextI18n")
    override fun setupMineInfo(userBean: UserBean) {
        //banner
        GlideApp.with(this)
            .load(if (TextUtils.isEmpty(userBean.background)) userBean.avatar else userBean.background)
            .into(iv_banner)
        //touxiang
        GlideApp.with(this)
            .load(userBean.avatar)
            .into(iv_avatar)
        //用户名
        tv_username.text = userBean.nickName
        // The grade icon sits on the right-hand side of the name.
        tv_username.setCompoundDrawablesWithIntrinsicBounds(0, 0, userBean.gradeImageRes(), 0)
        //粉丝
        tv_fans.text = String.format(getString(R.string.person_center_fans_f), userBean.fans.toString())
        tv_popularity.text = String.format(getString(R.string.person_center_popularity_f), userBean.popularity.toString())
        //实名
        tv_approve.setImageResource(userBean.resultFormat())
        // The one-argument URLDecoder.decode uses the platform default charset; a null signature
        // becomes an empty line. The follow button gets its listener just below, so taps before
        // the profile arrives do nothing.
        tv_signature.text = URLDecoder.decode(userBean.signature ?: "")
        //绑定关注按钮事件
        iv_attention.setOnClickListener(this)
    }

    /**
     * The event carries true and this profile's user id so other lists can mark the user as
     * followed.
     */
    override fun attentionSuccess() {
        iv_attention.setImageResource(R.mipmap.ic_mine_center_attentioned)
        //通知其他页面关注用户列表状态发生了改变，请及时更新
        RxBus.getIntanceBus().post(MineAttentionCancel(true, getPersonUserId()))
    }

    /**
     * Same event with false, so listeners can drop this user from their followed lists.
     */
    override fun cancelAttentionSuccess() {
        iv_attention.setImageResource(R.mipmap.ic_person_center_attention)
        //通知其他页面取消关注用户列表状态发生了改变，请及时更新
        RxBus.getIntanceBus().post(MineAttentionCancel(false, getPersonUserId()))
    }

    override fun showIsAttentionBtn(isAttention: Boolean) {
        if (isAttention) {
            iv_attention.setImageResource(R.mipmap.ic_mine_center_attentioned)
        } else {
            iv_attention.setImageResource(R.mipmap.ic_person_center_attention)
        }
    }


    /**
     * 关注按钮点击事件
     */
    override fun onClick(v: View?) {
        // The back button has its own listener, so the follow button is the only view that reaches
        // this handler.
        when (v?.id) {
            R.id.iv_attention -> {
                //加关注
                mPresenter?.doAttention()
            }
        }
    }

    /**
     * Called by a MineDiscoverFragment when one of its items asks to be shared.
     */
    override fun doShare(shareDiscoverEvent: ShareDiscoverEvent) {
        val shareDialog = ShareDialog()
        shareDialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
            override fun onClick(platform: SHARE_MEDIA) {
                ShareUtils.shareUrl(shareDiscoverEvent.shareUrl, shareDiscoverEvent.title, shareDiscoverEvent.desc, this@PersonCenterActivity,
                    platform, object : ShareUtils.SimpleUMShareListener() {
                        override fun onResult(shareMedia: SHARE_MEDIA?) {
                            // onResult is the share SDK's success callback, so the count goes up
                            // and the event, with the article id and 0, is posted only after a
                            // completed share.
                            ShareDiscoverUtil.addShareCount(shareDiscoverEvent.articleId)
                            RxBus.getIntanceBus().post(
                                ShareDiscoverSuccessEvent(
                                    shareDiscoverEvent.articleId,
                                    0
                                )
                            )
                        }
                    })
            }
        })
        // The tag "share" names the dialog fragment in the fragment manager.
        shareDialog.show(supportFragmentManager, "share")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK must receive activity results so it can finish logins and shares done in
        // other platforms' apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback started by the video tab when the page leaves the foreground.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees every player the video manager holds once the page is gone.
        GSYVideoManager.releaseAllVideos()
    }

    companion object {
        private const val BUNDLE_USER_ID = "user_id"
        private const val BUNDLE_DEFAULT_PAGE = "default_page"

        fun launch(context: Context, userId: String?) {
            // A null or empty id opens nothing.
            if (TextUtils.isEmpty(userId)) return
            context.startActivity(generateIntent(context, userId))
        }

        fun launch(context: Context, userId: String?, defaultPage: Int) {
            if (TextUtils.isEmpty(userId)) return
            val intent = generateIntent(context, userId)
            // Only this overload sets the starting tab; the value indexes the tab order in
            // mTabTitle.
            intent.putExtra(BUNDLE_DEFAULT_PAGE, defaultPage)
            context.startActivity(intent)
        }

        private fun generateIntent(context: Context, userId: String?): Intent {
            val intent = Intent(context, PersonCenterActivity::class.java)
            intent.putExtra(BUNDLE_USER_ID, userId)
            return intent
        }
    }
}
