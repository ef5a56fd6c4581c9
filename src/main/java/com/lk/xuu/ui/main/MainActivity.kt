/*
 * Hosts the app's four main tabs and the central release button. Checking a button in radioGroup
 * runs onCheckedChanged, which restyles the tab bar and calls changeTab; changeTab hides every
 * cached fragment and adds or shows the chosen one in a single transaction, reusing fragments
 * found by tag after a recreation. Tapping iv_release first asks for camera and storage
 * permission, then opens MainReleaseDialog, whose items lead to the camera, text release or video
 * selection, each behind an agreement dialog if the current user's flag is not true. mTempImgPath
 * links a camera launch to onActivityResult, and a bus subscription, removed in onDestroy, turns
 * ShareDiscoverEvent posts into a share dialog.
 */
package com.lk.xuu.ui.main

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.RadioGroup

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.application.AppContext
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.util.ExitUtils
import com.lk.baselib.util.PermissionManager
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.event.ShareDiscoverEvent
import com.lk.xuu.event.ShareDiscoverSuccessEvent
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.main.dialog.AgreementDialog
import com.lk.xuu.ui.main.dialog.MainReleaseDialog
import com.lk.xuu.ui.tab1.HomeFragment
import com.lk.xuu.ui.tab1.ushow.UShowAllListActivity
import com.lk.xuu.ui.tab2.DiscoverFragment
import com.lk.xuu.ui.tab2.ReleaseTextActivity
import com.lk.xuu.ui.tab3.UShowFragment
import com.lk.xuu.ui.tab4.MineFragment
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareDiscoverUtil
import com.lk.xuu.util.ShareUtils
import com.lk.xuu.util.UpdateVersionUtils
import com.lk.xuu.video.activity.VideoSelectActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Path the camera should write its photo to; set just before each camera launch and read in
     * onActivityResult for request 12001. Empty until the first launch.
     */
    var mTempImgPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
        // Restores the pending photo path after a recreation; with no saved state the path falls
        // back to empty.
        mTempImgPath = savedInstanceState?.getString("temp_img_path") ?: ""
        registerEvent()
        UpdateVersionUtils.updateVersion(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera may outlive this instance; its photo is read from this path.
        outState.putString("temp_img_path", mTempImgPath)
    }

    private fun registerEvent() {
        // Each ShareDiscoverEvent opens a fresh share dialog, and the chosen platform shares that
        // event's url, title and description.
        val sub = RxBus.getIntanceBus().doSubscribe(ShareDiscoverEvent::class.java, Consumer { shareDiscoverEvent ->
            val dialog = ShareDialog()

            dialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
                override fun onClick(platform: SHARE_MEDIA) {
                    ShareUtils.shareUrl(shareDiscoverEvent.shareUrl, shareDiscoverEvent.title, shareDiscoverEvent.desc, this@MainActivity, platform, object : ShareUtils.SimpleUMShareListener() {
                        override fun onResult(share_media: SHARE_MEDIA?) {
                            // Only once the share reports a result does the article's share count
                            // go up and a ShareDiscoverSuccessEvent go out naming that article;
                            // its second value is always 0 here.
                            ShareDiscoverUtil.addShareCount(shareDiscoverEvent.articleId)
                            RxBus.getIntanceBus().post(ShareDiscoverSuccessEvent(shareDiscoverEvent.articleId, 0))
                        }
                    })
                }
            })

            dialog.show(supportFragmentManager, "share")
        }, Consumer<Throwable> { throwable -> })

        // Stored under this activity as key, so unSubscribe(this) in onDestroy disposes it.
        RxBus.getIntanceBus().addSubscription(this, sub)
    }

    override fun initToolbar(): Boolean {
        return false
    }

    /**
     * Tags under which each tab fragment is added, so initTabs can find existing fragments again
     * after a recreation.
     */
    companion object {
        const val FRAGMENT_TAG_TAB_1 = "tab1"
        const val FRAGMENT_TAG_TAB_2 = "tab2"
        const val FRAGMENT_TAG_TAB_3 = "tab3"
        const val FRAGMENT_TAG_TAB_4 = "tab4"
        const val FRAGMENT_TAG_TAB_5 = "tab5"
    }

    /**
     * Cached tab fragments; each is null until changeTab first adds it or initTabs finds it by
     * tag.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mDiscoverFragment: DiscoverFragment? = null
    private var mUShowFragment: UShowFragment? = null
    private var mMineFragment: MineFragment? = null

    /**
     * Index of the visible tab: 0 home, 2 discover, 1 for the tab3 fragment, 3 mine. onResume
     * checks for 1 to restart video playback.
     */
    private var mCurrFragmentIndex: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // initTabs checks the home button, so the first fragment is shown while the view is set
        // up.
        initTabs()

        iv_release.setOnClickListener {
            requestPermission()
        }
    }

    private lateinit var mPermissionManager: PermissionManager
    /**
     * Every tap builds a new manager. onRequestPermissionsResult forwards to whichever was built
     * last; a result that arrives before this has run (e.g. after a recreation) is dropped.
     */
    private fun requestPermission() {
        // Request code 1001 ties this request to onRequestPermissionsResult, which forwards only
        // that code to the manager.
        mPermissionManager = PermissionManager.with(this)
                .addRequestCode(1001)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                .setPermissionsListener(object : PermissionManager.PermissionListener {
                    override fun onGranted() {
                        // Both camera and storage granted: the release menu opens.
                        showReleaseDialog()
                    }

                    override fun onDenied() {
                        // A denial shows a dialog that can open the app's settings page, since the
                        // camera and release flow cannot go on without these permissions.
                        val dialog = AlertDialog.Builder(this@MainActivity)
                                .setTitle(R.string.record_permission_tip)
                                .setPositiveButton(R.string.app_open_setting) { _, _ -> Utils.startAppSettingPage(AppContext.getContext()) }
                                .setNegativeButton(R.string.app_cancel, null)
                                .show()
                        // Button colors are changed after show, once the dialog's buttons exist.
                        Utils.setSampleDialogButtonColor(dialog, resources)
                    }

                    // Handled exactly like a denial; the listed permissions are not looked at.
                    override fun onShowRationale(permissions: Array<out String>) {
                        val dialog = AlertDialog.Builder(this@MainActivity)
                                .setTitle(R.string.record_permission_tip)
                                .setPositiveButton(R.string.app_open_setting) { _, _ -> Utils.startAppSettingPage(AppContext.getContext()) }
                                .setNegativeButton(R.string.app_cancel, null)
                                .show()
                        Utils.setSampleDialogButtonColor(dialog, resources)
                    }

                })
                .request()
    }

    private fun showReleaseDialog() {
        // A new dialog per tap. bg_popup_release is a backdrop view whose fade follows the
        // dialog's show and close callbacks.
        val dialog = MainReleaseDialog(this)
        dialog.setCallback(object : MainReleaseDialog.OnDialogCallback {

            override fun onShow() {
                // Made visible first, then faded from its current alpha to 1 over 200 ms, so the
                // fade can be seen.
                bg_popup_release.visibility = View.VISIBLE
                bg_popup_release.animate().alpha(1f).setDuration(200).start()
            }

            override fun onClose() {
                // The dialog is dismissed only after the 200 ms fade-out ends; its dismiss
                // listener then sets the backdrop to GONE.
                bg_popup_release.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                dialog.dismiss()
                            }
                        })
                        .start()
            }

            override fun onItemClick(view: View) {
                // Any playing video is stopped before leaving for the camera, text release or
                // video screens.
                GSYVideoManager.instance().stop()
                when (view.id) {
                    R.id.iv_camera -> {
                        // Compared with true so a null flag counts as not agreed and sends the
                        // user through the agreement dialog first.
                        if (UserManager.getInstance().currentUser.isAgreePusblishAgreement == true) {
                            // A new file name per shot from the current time in milliseconds, e.g.
                            // <temp dir>/1234567890123.jpg; kept in the field so the result
                            // handler and the saved state can find it.
                            mTempImgPath = Utils.getTempImagePath() + "/" + System.currentTimeMillis() + ".jpg"
                            // Request code 12001 is matched in onActivityResult, which then opens
                            // ReleaseTextActivity with this path.
                            Utils.openCamera(this@MainActivity, mTempImgPath, 12001)
                        } else {
                            val dialog = AgreementDialog()
                            dialog.setOnAgreeListener(object : AgreementDialog.OnAgreeListener {
                                override fun onAgree() {
                                    mTempImgPath = Utils.getTempImagePath() + "/" + System.currentTimeMillis() + ".jpg"
                                    Utils.openCamera(this@MainActivity, mTempImgPath, 12001)
                                }
                            }, 0)
                            dialog.show(supportFragmentManager, "agreementDialog")
                        }
                    }
                    R.id.iv_pic -> {
                        if (UserManager.getInstance().currentUser.isAgreePusblishAgreement == true) {
                            val intent = Intent(this@MainActivity, ReleaseTextActivity::class.java)
                            startActivityForResult(intent, 2001)
                        } else {
                            val dialog = AgreementDialog()
                            dialog.setOnAgreeListener(object : AgreementDialog.OnAgreeListener {
                                override fun onAgree() {
                                    val intent = Intent(this@MainActivity, ReleaseTextActivity::class.java)
                                    startActivityForResult(intent, 2001)
                                }
                            }, 0)
                            dialog.show(supportFragmentManager, "agreementDialog")
                        }
                    }
                    R.id.iv_video -> {
                        // Video release checks its own flag, isAgreeVideoAgreement, not the one
                        // used for photo and text.
                        if (UserManager.getInstance().currentUser.isAgreeVideoAgreement == true) {
                            VideoSelectActivity.launch(this@MainActivity, "1", "")
                        } else {
                            val dialog = AgreementDialog()
                            dialog.setOnAgreeListener(object : AgreementDialog.OnAgreeListener {
                                override fun onAgree() {
                                    VideoSelectActivity.launch(this@MainActivity, "1", "")
                                }
                            }, 1)
                            dialog.show(supportFragmentManager, "agreementDialog")
                        }
                    }
                }

                // The menu is dismissed directly after any item while the agreement dialog or new
                // screen takes over; the dismiss listener still hides the backdrop.
                dialog.dismiss()
            }

        })
        dialog.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                bg_popup_release.visibility = View.GONE
            }
        })

        // The popup is anchored to the release button.
        dialog.show(iv_release)
    }

    /**
     * Category shortcuts: only tv_video opens a screen, every other listed id shows a toast.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_jiemu -> ToastUtils.showShort(R.string.app_developing)
            R.id.tv_video -> UShowAllListActivity.launch(this, null, false, true, "")
            R.id.tv_pic -> ToastUtils.showShort(R.string.app_developing)
            R.id.tv_baike -> ToastUtils.showShort(R.string.app_developing)
            R.id.tv_movie -> ToastUtils.showShort(R.string.app_developing)
            2131297041 -> ToastUtils.showShort(R.string.app_developing)
        }
    }

    /**
     * Called from outside this class with its own listener, which receives the share outcome
     * directly instead of going through the bus.
     */
    fun shareUShow(url: String, title: String, desc: String, videoUrl: String, listener: UMShareListener) {
        val dialog = ShareDialog()

        dialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
            override fun onClick(platform: SHARE_MEDIA) {
                // thumbnail taken from the video frame at 0.5s
                ShareUtils.shareUrl(url, title, desc, UMImage(this@MainActivity, videoUrl + "?vframe/jpg/offset/0.5"), this@MainActivity, platform, listener)
            }
        })

        dialog.show(supportFragmentManager, "share")
    }

    private fun initTabs() {
        // After a recreation the fragment manager has already restored fragments under these tags;
        // picking them up here keeps changeTab from adding a second copy. On a first start all
        // four are null.
        mHomeFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAB_1) as HomeFragment?
        mDiscoverFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAB_2) as DiscoverFragment?
        mUShowFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAB_3) as UShowFragment?
        mMineFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAB_4) as MineFragment?

        radioGroup.setOnCheckedChangeListener(this)
        // Checking fires onCheckedChanged, so the home tab is styled and shown through the same
        // path as a user tap.
        radioGroup.check(R.id.rb_home)
    }

    /**
     * States paired by index with mLablTextColors: checked gets primaryText, any other enabled
     * state gets secondText. A ColorStateList uses the first matching row, so the checked row must
     * stay first.
     */
    private val mLabelTextColorState by lazy {
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(android.R.attr.state_enabled))
    }
    private val mLablTextColors by lazy {
        intArrayOf(resources.getColor(R.color.primaryText), resources.getColor(R.color.secondText))
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The rb_message tab gets a dark bar with white icons and plain white text. Videos are not
        // released on this branch, since changeTab replays that tab's video.
        if (checkedId == R.id.rb_message) {
            radioGroup.setBackgroundResource(R.drawable.bg_main_label_black)
            rb_home.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_label_home_white, 0, 0)
            rb_home.setTextColor(resources.getColor(R.color.white))
            rb_discover.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_label_discover_white, 0, 0)
            rb_discover.setTextColor(resources.getColor(R.color.white))
            rb_mine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_label_mine_white, 0, 0)
            rb_mine.setTextColor(resources.getColor(R.color.white))
        } else {
            // Switching to any other tab releases every video player before the light style and
            // color states are restored.
            GSYVideoManager.releaseAllVideos()
            val csl = ColorStateList(mLabelTextColorState, mLablTextColors)
            radioGroup.setBackgroundResource(R.drawable.bg_main_label_white)
            rb_home.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_label_home, 0, 0)
            rb_home.setTextColor(csl)
            rb_discover.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_label_discover, 0, 0)
            rb_discover.setTextColor(csl)
            rb_mine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_label_mine, 0, 0)
            rb_mine.setTextColor(csl)
        }
        // Maps radio ids to fragment tags; an id not listed changes only the styling above.
        when (checkedId) {
            R.id.rb_home -> changeTab(FRAGMENT_TAG_TAB_1)
            R.id.rb_discover -> changeTab(FRAGMENT_TAG_TAB_2)
            R.id.rb_message -> changeTab(FRAGMENT_TAG_TAB_3)
            R.id.rb_mine -> changeTab(FRAGMENT_TAG_TAB_4)
        }
    }

    override fun onResume() {
        super.onResume()
        // Back on the tab3 fragment (index 1), its video is replayed after a 150 ms timer, with
        // the call made on the main thread.
        if (mCurrFragmentIndex == 1) {
            Observable.timer(150, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        mUShowFragment?.replayVideo()
                    }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared video player whenever the activity leaves the foreground; onResume
        // restarts it only for index 1.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every subscription added with this activity as key, including the share event
        // one.
        RxBus.getIntanceBus().unSubscribe(this)
    }

    private fun changeTab(fragmentTag: String) {
        // All hides and the one add or show go into one transaction, so the switch happens in one
        // step. Example: going from home to discover on its first visit hides home and adds a new
        // DiscoverFragment under tab2.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideAllFragment(fragmentTransaction)
        when (fragmentTag) {
            FRAGMENT_TAG_TAB_1 -> {
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment()
                    fragmentTransaction.add(R.id.frameContainer, mHomeFragment!!, FRAGMENT_TAG_TAB_1)
                } else {
                    fragmentTransaction.show(mHomeFragment!!)
                }

                mCurrFragmentIndex = 0
            }
            FRAGMENT_TAG_TAB_2 -> {
                if (mDiscoverFragment == null) {
                    mDiscoverFragment = DiscoverFragment()
                    fragmentTransaction.add(R.id.frameContainer, mDiscoverFragment!!, FRAGMENT_TAG_TAB_2)
                } else {
                    fragmentTransaction.show(mDiscoverFragment!!)
                }
                mCurrFragmentIndex = 2
            }
            FRAGMENT_TAG_TAB_3 -> {
                if (mUShowFragment == null) {
                    mUShowFragment = UShowFragment()
                    fragmentTransaction.add(R.id.frameContainer, mUShowFragment!!, FRAGMENT_TAG_TAB_3)
                } else {
                    fragmentTransaction.show(mUShowFragment!!)
                }
                mCurrFragmentIndex = 1

                // Called each time this tab is selected, as well as from onResume while it stays
                // current.
                mUShowFragment?.replayVideo()
            }
            FRAGMENT_TAG_TAB_4 -> {
                if (mMineFragment == null) {
                    mMineFragment = MineFragment()
                    fragmentTransaction.add(R.id.frameContainer, mMineFragment!!, FRAGMENT_TAG_TAB_4)
                } else {
                    fragmentTransaction.show(mMineFragment!!)
                }
                mCurrFragmentIndex = 3
            }

        }
        // commit schedules the transaction, so the fragment changes apply after this method
        // returns.
        fragmentTransaction.commit()

    }

    /**
     * Null fragments are skipped, as they have never been added to the container.
     */
    private fun hideAllFragment(fragmentTransaction: FragmentTransaction) {
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment!!)
        }
        if (mDiscoverFragment != null) {
            fragmentTransaction.hide(mDiscoverFragment!!)
        }
        if (mUShowFragment != null) {
            fragmentTransaction.hide(mUShowFragment!!)
        }
        if (mMineFragment != null) {
            fragmentTransaction.hide(mMineFragment!!)
        }
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private var mExitTime: Long = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // back must be pressed twice within 2 seconds to exit
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // E.g. presses at t and t+1500 ms exit the app; a second press at t+2500 ms shows the
            // toast again and restarts the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showShort(getString(R.string.retry_to_exit))
                mExitTime = System.currentTimeMillis()
            } else {
                ExitUtils.exit()
            }
            // Back is consumed in both branches, so the default handler never finishes the
            // activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A tab's own request (the home tab's scanner) goes on to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001 && ::mPermissionManager.isInitialized) mPermissionManager.onPermissionResult(permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is offered to the share SDK and the version updater, which act on their own
        // request codes; only a successful camera result then goes further.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        UpdateVersionUtils.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12001 && resultCode == Activity.RESULT_OK) {
            // The photo path comes from the field, which the saved state keeps across a recreation
            // while the camera is open.
            ReleaseTextActivity.launch(this, mTempImgPath)
        }
    }

}
