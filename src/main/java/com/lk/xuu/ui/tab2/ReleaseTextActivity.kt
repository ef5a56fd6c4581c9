/*
 * Lets the user write text, attach images and publish both through the presenter, which reads them
 * via getContent and getSelectImage. Images reach the nine-photo layout from three sources: a path
 * passed at launch, a camera shot written to mTempImgPath, or a Matisse gallery pick. Tapping the
 * add cell first requests camera and storage permissions. If they are granted, a dialog offers
 * camera or gallery. If they are denied or need a rationale, a dialog offers the app settings
 * page. On success the article id is set as RESULT_OK data and the screen finishes.
 */
package com.lk.xuu.ui.tab2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.application.AppContext
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.PermissionManager
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.ui.mvp.contract.ReleaseTextContract
import com.lk.xuu.ui.mvp.presenter.ReleaseTextPresenter
import com.lk.xuu.util.GifSizeFilter
import com.lk.xuu.util.Glide4Engine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import kotlinx.android.synthetic.main.activity_release_text.*
import java.io.File

/**
 *  @desc   : 发布文章 发文 发图片
 */

class ReleaseTextActivity : BasePresenterActivity<ReleaseTextPresenter, ReleaseTextContract.IReleaseTextView>(), ReleaseTextContract.IReleaseTextView, View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    /**
     * Time of the last accepted commit click. It starts at 0, so the first click always passes the
     * 2000 ms check.
     */
    private var mCommitTime: Long = 0
    /**
     * Target file for the camera shot. Empty means no shot has been started. onActivityResult
     * reads it, and it survives recreation through the saved state.
     */
    private var mTempImgPath: String = ""

    companion object {
        /**
         * Intent extra key for an image to preselect. Only the second launch overload sets it.
         */
        private val BUNDLE_DEFAULT_PIC = "default_pic"

        fun launch(context: Context) {
            val intent = Intent(context, ReleaseTextActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * 启动页面 指定图片
         */
        fun launch(context: Context, picPath: String) {
            val intent = Intent(context, ReleaseTextActivity::class.java)
            intent.putExtra(BUNDLE_DEFAULT_PIC, picPath)
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_commit -> {
                val currentTimeMillis = System.currentTimeMillis()
                // Debounce: with a commit accepted at 10000 ms, a click at 11500 (1500 < 2000) is
                // dropped and one at 12100 (2100) is accepted, so double taps do not publish
                // twice.
                if (currentTimeMillis - mCommitTime < 2000) return
                mCommitTime = currentTimeMillis
                mPresenter?.release()
            }

            // tv_search closes the screen without publishing.
            R.id.tv_search ->
                finish()
        }
    }

    override fun createPresenter(): ReleaseTextPresenter {
        return ReleaseTextPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_release_text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before any result arrives, so a camera result delivered to a recreated activity
        // still finds the shot's path.
        mTempImgPath = savedInstanceState?.getString("temp_img_path") ?: ""
        tv_search.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
        sortable_nine_layout.setDelegate(this)
        val stringExtra = intent.getStringExtra(BUNDLE_DEFAULT_PIC)
        // Nothing is added if the extra is missing or empty, or if the file no longer exists.
        if (!TextUtils.isEmpty(stringExtra) && File(stringExtra).exists()) {
            sortable_nine_layout.addLastItem(stringExtra)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera may outlive this instance; its photo is read from this path.
        outState.putString("temp_img_path", mTempImgPath)
    }

    override fun getContent(): String {
        return et_content.text.toString()
    }

    override fun getSelectImage(): ArrayList<String> {
        // Returns the layout's own list, so its order is the order the user arranged the images
        // in.
        return sortable_nine_layout.data
    }

    override fun releaseSuccess(articleId: String) {
        ToastUtils.showShort("发布成功")
        val intent = Intent()
        // Callers read the new article's id from the result under the "articleId" key.
        intent.putExtra("articleId", articleId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
        requestImagePermission()
    }

    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        // Deletion is by position, matching the index the layout reports.
        sortable_nine_layout.removeItem(position)
    }

    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {}

    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {}

    private fun requestImagePermission() {
        // Kept in a field because onRequestPermissionsResult forwards results to it. A result that
        // arrives before it is assigned (e.g. after a recreation) is dropped.
        mPermissionManager = PermissionManager.with(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addRequestCode(11001)
                .setPermissionsListener(object : PermissionManager.PermissionListener {
                    override fun onGranted() {
                        showChooseImgTypeDialog()
                    }

                    override fun onDenied() {
                        skipPermissionPage()
                    }

                    override fun onShowRationale(permissions: Array<String>?) {
                        skipPermissionPage()
                    }
                }).request()
    }

    /**
     * Declared lateinit, so onRequestPermissionsResult must check isInitialized before forwarding
     * to it.
     */
    private lateinit var mPermissionManager: PermissionManager

    private fun showChooseImgTypeDialog() {
        val items = arrayOf(getString(R.string.camera), getString(R.string.gallery))
        AlertDialog.Builder(this)
            .setItems(items, { dialog, which ->
                if (which == 0) { // 相机拍摄
                    // A millisecond timestamp gives each shot its own file. The path is stored
                    // before the camera opens so that onActivityResult and onSaveInstanceState can
                    // see it.
                    mTempImgPath = Utils.getTempImagePath() + "/" + System.currentTimeMillis() + ".jpg"
                    Utils.openCamera(this, mTempImgPath, 12001)
                } else { // 相册
                    Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.ChoosePic)
                        .maxSelectable(9 - sortable_nine_layout.itemCount)
                        .addFilter(object : GifSizeFilter(
                            320,
                            320,
                            5 * Filter.K * Filter.K
                        ) {
                        })
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .showSingleMediaType(true)
                        .thumbnailScale(0.85f)
                        .imageEngine(object : Glide4Engine() {})
                        .forResult(12002)
                }
            })
            .show()
    }

    private fun skipPermissionPage() {
        // Shown both on denial and when a rationale is due. Its positive button opens the app
        // settings page with the application context.
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.app_permission_tip_storage)
            .setPositiveButton(R.string.app_open_setting, { dialog, which ->
                Utils.startAppSettingPage(AppContext.getContext())
            })
            .setNegativeButton(R.string.app_cancel, null)
            .show()
        // The dialog is styled after show(), once its buttons exist.
        Utils.setSampleDialogButtonColor(dialog, resources)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera branch checks that the file exists instead of checking resultCode. A
        // cancelled shot that left no file adds nothing.
        if (requestCode == 12001 && File(mTempImgPath).exists()) { //相机拍照
            sortable_nine_layout.addLastItem(mTempImgPath) //刷新当前拍成的图片
        } else if (requestCode == 12002 && resultCode == Activity.RESULT_OK) { //相册
            // Reached only on RESULT_OK, so data is the picker's result. Its paths are appended
            // after the images already shown.
            val obtainPathResult = Matisse.obtainPathResult(data)
            println(obtainPathResult)
            sortable_nine_layout.addMoreData(ArrayList(obtainPathResult))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded whatever their requestCode, but only once a request has created
        // the manager.
        if (::mPermissionManager.isInitialized) mPermissionManager.onPermissionResult(permissions, grantResults)
    }
}
