/*
 * Shows one activity and runs its sign-up form. onCreate asks the presenter for the detail, which
 * comes back in setupDetail. sign checks the form, uploads the picked photo with QiUpLoadMgr if
 * there is one, and then calls doSign; signSuccess locks the button and reloads the detail. The
 * photo comes from the permission request, then the Matisse picker, then onActivityResult. The GSY
 * player follows the screen's pause, resume, back and destroy.
 */
package com.lk.xuu.ui.tab1.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.PermissionManager
import com.lk.xuu.R
import com.lk.xuu.bean.ActivityBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.video.ActivityVideo
import com.lk.xuu.manager.QiUpLoadMgr
import com.lk.xuu.ui.mvp.contract.ActivityDetailContract
import com.lk.xuu.ui.mvp.presenter.ActivityDetailPresenter
import com.lk.xuu.util.Glide4Engine
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import java.io.File

/**
 * Activity detail and sign-up (ActivityDetailContract's view): poster or video, the activity's facts, and a form
 * whose name, address, phone, optional photo and sex go to ActivityDetailPresenter.doSign.
 */
class ActivityDetailActivity : BasePresenterActivity<ActivityDetailPresenter, ActivityDetailContract.IActivityDetailView>(),
    ActivityDetailContract.IActivityDetailView, View.OnClickListener {

    /**
     * The request codes match the permission and picker results back to requestPic; the extra key
     * is shared by launch and getActivityId.
     */
    companion object {
        private const val BUNDLE_ACTIVITY_ID = "activity_id"
        private const val REQUEST_PERMISSION = 11001
        private const val REQUEST_PIC = 12002

        /** A null id starts nothing. */
        fun launch(context: Context, activityId: String?) {
            if (activityId == null) return
            val intent = Intent(context, ActivityDetailActivity::class.java)
            intent.putExtra(BUNDLE_ACTIVITY_ID, activityId)
            context.startActivity(intent)
        }
    }

    /** Local path of the photo picked for the sign-up; empty when none. */
    private var mPicPath = ""
    /**
     * True from the start of a photo upload until its success or error callback; sign returns at
     * once while it is set.
     */
    private var mUploading = false
    /**
     * Kept so onRequestPermissionsResult can hand the result to the manager that requestPic built;
     * it is null until the first photo tap.
     */
    private var mPermissionManager: PermissionManager? = null

    override fun createPresenter(): ActivityDetailPresenter = ActivityDetailPresenter()

    override fun getLayoutId(): Int = R.layout.activity_activity_detail

    override fun initToolbar(): Boolean {
        mToolbar.title = "活动详情"
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.tv_sign).setOnClickListener(this)
        findViewById<View>(R.id.iv_pic).setOnClickListener(this)
        // the presenter exists only after super.onCreate
        mPresenter?.loadActivityDetail()
    }

    /**
     * A missing extra gives an empty id rather than null.
     */
    override fun getActivityId(): String = intent.getStringExtra(BUNDLE_ACTIVITY_ID) ?: ""

    /**
     * Gson may leave any field null, so every text goes through orEmpty.
     */
    override fun setupDetail(activityBean: ActivityBean) {
        // The cover uses surfacePlot and falls back to picUrl when surfacePlot is null or empty;
        // for example, surfacePlot null with picUrl set loads picUrl.
        val plot = orEmpty(activityBean.surfacePlot)
        GlideApp.with(this).load(if (plot.isEmpty()) orEmpty(activityBean.picUrl) else plot)
            .into(findViewById<ImageView>(R.id.iv_cover))
        val videoUrl = orEmpty(activityBean.videoUrl)
        val videoView = findViewById<ActivityVideo>(R.id.activity_video)
        // With no video URL the player is hidden and only the cover shows; otherwise the player
        // gets its own cover from videoPic.
        if (videoUrl.isEmpty()) {
            videoView.visibility = View.GONE
        } else {
            videoView.visibility = View.VISIBLE
            videoView.loadCoverImage(orEmpty(activityBean.videoPic), 0)
            videoView.setUp(videoUrl, true, "")
        }
        findViewById<TextView>(R.id.tv_title).text = orEmpty(activityBean.title)
        // Only the exact string "1" shows the VIP tag; null or any other value hides it.
        findViewById<TextView>(R.id.tv_vip).visibility = if (activityBean.vipMember == "1") View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_time).text = "时间：" + orEmpty(activityBean.beginDate) + " 至 " + orEmpty(activityBean.endDate)
        findViewById<TextView>(R.id.tv_address).text = "地点：" + orEmpty(activityBean.address)
        findViewById<TextView>(R.id.tv_sponsor).text = "主办方：" + orEmpty(activityBean.sponsor)
        findViewById<TextView>(R.id.tv_fee).text = "报名费：" + orEmpty(activityBean.feeFormat())
        // The minimum and maximum ages fill the format's two arguments in that order, as empty
        // strings when they are absent.
        findViewById<TextView>(R.id.tv_age).text =
            "年龄：" + String.format(getString(R.string.activity_age_f), orEmpty(activityBean.minAge), orEmpty(activityBean.maxAge))
        findViewById<TextView>(R.id.tv_will_num).text =
            String.format(getString(R.string.activity_list_will_num_f), orEmpty(activityBean.willNum))
        findViewById<TextView>(R.id.tv_claim).text = orEmpty(activityBean.claim)
        val details = orEmpty(activityBean.details)
        findViewById<TextView>(R.id.tv_details).text = if (details.isEmpty()) orEmpty(activityBean.content) else details
        // isApply "1" means the user has already signed up, which disables the button; any other
        // value leaves it open.
        setSigned(activityBean.isApply == "1")
    }

    override fun signSuccess() {
        ToastUtils.showShort("报名成功")
        setSigned(true)
        // the count of people going has changed
        mPresenter?.loadActivityDetail()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_sign -> sign()
            R.id.iv_pic -> requestPic()
        }
    }

    private fun sign() {
        // A tap during the photo upload is ignored, so a second tap cannot start a second upload.
        if (mUploading) return
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val address = findViewById<EditText>(R.id.et_address).text.toString().trim()
        // Name and address must be non-empty after trimming; the phone is checked separately
        // below.
        if (name.isEmpty() || address.isEmpty()) {
            ToastUtils.showShort("请填写完整的报名信息")
            return
        }
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort(R.string.activity_detail_toast_not_phone)
            return
        }
        // "0" female, "1" male, as in the user's gender
        val sex = if (findViewById<RadioButton>(R.id.rb_female).isChecked) "0" else "1"
        // With no photo picked, the sign-up goes out at once with an empty picture key.
        if (mPicPath.isEmpty()) {
            mPresenter?.doSign(name, address, phone, "", sex)
            return
        }
        // the photo goes up first; its key is what the sign-up sends
        mUploading = true
        // Both the dialog and mUploading are cleared in each upload callback, whether it succeeds
        // or fails.
        showLoadingDialog()
        QiUpLoadMgr.getInstance().upload(File(mPicPath), object : QiUpLoadMgr.OnUploadListener {
            override fun onSuccess(key: String) {
                // The upload listener may be called off the main thread, so the view work and
                // doSign are posted to the UI thread.
                runOnUiThread {
                    mUploading = false
                    hideLoadingDialog()
                    // The form values were captured before the upload, so edits made during it are
                    // not sent.
                    mPresenter?.doSign(name, address, phone, key, sex)
                }
            }

            override fun onProgress(percent: Int) {
            }

            override fun onError(error: String) {
                runOnUiThread {
                    mUploading = false
                    hideLoadingDialog()
                    // mPicPath stays set after an error, so the next tap tries the upload again.
                    ToastUtils.showShort(error)
                }
            }
        })
    }

    private fun setSigned(signed: Boolean) {
        val tvSign = findViewById<TextView>(R.id.tv_sign)
        tvSign.text = if (signed) "已报名" else "立即报名"
        tvSign.isEnabled = !signed
    }

    private fun requestPic() {
        // Each tap builds a new manager, which replaces the one onRequestPermissionsResult hands
        // results to.
        mPermissionManager = PermissionManager.with(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .addRequestCode(REQUEST_PERMISSION)
            .setPermissionsListener(object : PermissionManager.PermissionListener {
                override fun onGranted() {
                    // Only one image can be picked; it comes back in onActivityResult under
                    // REQUEST_PIC.
                    Matisse.from(this@ActivityDetailActivity)
                        .choose(MimeType.ofImage())
                        .theme(R.style.ChoosePic)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .imageEngine(Glide4Engine())
                        .forResult(REQUEST_PIC)
                }

                override fun onDenied() {
                    ToastUtils.showShort(R.string.app_permission_tip_storage)
                }

                override fun onShowRationale(permissions: Array<String>?) {
                    ToastUtils.showShort(R.string.app_permission_tip_storage)
                }
            }).request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            mPermissionManager?.onPermissionResult(permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or an empty result keeps the earlier photo, if there is one.
        if (requestCode == REQUEST_PIC && resultCode == Activity.RESULT_OK && data != null) {
            val paths = Matisse.obtainPathResult(data)
            if (!paths.isNullOrEmpty()) {
                // The first path becomes the sign-up photo and is previewed in the tap target
                // itself.
                mPicPath = paths[0]
                GlideApp.with(this).load(mPicPath).into(findViewById<ImageView>(R.id.iv_pic))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onBackPressed() {
        // a video in window fullscreen only leaves fullscreen
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared GSY player after the base teardown, so it holds no video from this
        // screen.
        GSYVideoManager.releaseAllVideos()
    }

    private fun orEmpty(value: String?): String = value ?: ""
}
