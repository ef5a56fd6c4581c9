/*
 * Lets the user edit a profile form (username, signature, description, gender, avatar) and a
 * sortable grid of photos, then submit it through MineInfoPresenter. setupMineInfo fills the form
 * from a UserBean, and the commit menu item asks the presenter to save. On success, updateSuccess
 * posts UserInfoChangedEvent and closes the screen. Picking an image follows a fixed order: the
 * tapped control sets mImageType, camera and storage permissions are requested, a
 * camera-or-gallery dialog opens, and onActivityResult sends the result to the avatar or the grid
 * according to mImageType. mTempImgPath and mImageType are kept across recreation through the
 * saved-state bundle.
 */
package com.lk.xuu.ui.tab4

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.AppCompatTextView
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.lk.baselib.application.AppContext
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.PermissionManager
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.CircleImageView
import com.lk.xuu.R
import com.lk.xuu.bean.UserBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.event.UserInfoChangedEvent
import com.lk.xuu.ui.mvp.contract.MineInfoContract
import com.lk.xuu.ui.mvp.presenter.MineInfoPresenter
import com.lk.xuu.util.GifSizeFilter
import com.lk.xuu.util.Glide4Engine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter

import java.io.File
import java.net.URLDecoder

class MineInfoActivity : BasePresenterActivity<MineInfoPresenter, MineInfoContract.IMineInfoView>(), MineInfoContract.IMineInfoView, View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    override fun createPresenter() = MineInfoPresenter()

    override fun getLayoutId() = R.layout.fragment_mine_info

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.mine_info_title)
        return true
    }

    private lateinit var mPermissionManager: PermissionManager
    private var mTempImgPath = ""
    private var mAvatarPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTempImgPath = savedInstanceState?.getString("temp_img_path") ?: ""
        // A missing bundle falls back to 0, which is avatar mode, the same default the field
        // starts with.
        mImageType = savedInstanceState?.getInt("image_type") ?: 0
        mPresenter?.loadMineInfo()

        findViewById<AppCompatTextView>(R.id.tv_choose_avatar).setOnClickListener(this)

        findViewById<BGASortableNinePhotoLayout>(R.id.sortable_nine_layout).setDelegate(this)

        // The filter ignores the edit range and weighs the whole of dest plus the whole of source
        // with getTextLength. If dest already weighs MAX_LENGTH or more, it returns "" and rejects
        // the input. If the sum stays within the limit, it returns null and the input is kept.
        // Otherwise it keeps a prefix of source counted in characters. For example, with dest
        // weighing 6 and source weighing 16, the sum is 22, 6 is even, and the first 10 - 6/2 = 7
        // characters of source are kept.
        var filter = InputFilter { source, _, _, dest, _, _ ->
            if (getTextLength(dest.toString()) + getTextLength(source.toString()) > MAX_LENGTH) {
                when {
                    getTextLength(dest.toString()) >= MAX_LENGTH -> ""
                    getTextLength(dest.toString()) == 0 -> source.toString().substring(0, 10)
                    getTextLength(dest.toString()) % 2 == 0 -> source.toString().substring(0, 10 - getTextLength(dest.toString()) / 2)
                    else -> source.toString().substring(0, 10 - (getTextLength(dest.toString()) / 2 + 1))
                }
            } else {
                null
            }
        }

        findViewById<AppCompatEditText>(R.id.et_username).filters = arrayOf(filter)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera may outlive this instance; its photo is read from this path and placed by type.
        outState.putString("temp_img_path", mTempImgPath)
        outState.putInt("image_type", mImageType)
    }

    /**
     * This is the weighted limit that the username InputFilter in onCreate checks, with weights
     * from getTextLength.
     */
    private  val MAX_LENGTH = 20  // 用户名的最大长度（一个汉字是两个长度，一个字符是一个长度）

    // 获取字符串的长度（一个汉字是两个长度，一个字符是一个长度）
    private fun getTextLength(text: String): Int {
        var valueLength = 0
        // 字符串的长度
        val textLength = text.length
        // Every character above code 255 counts as 2 and every other character as 1, so "ab中"
        // weighs 1 + 1 + 2 = 4.
        for (i in 0 until textLength) { // 获取第i个字符
            val charAt = text[i]
            // 判断是否为中文字符
            if (charAt > 255.toChar()) { // 中文字符，占两个长度
                valueLength += 2
            } else { // 非中文字符，占一个字符
                valueLength += 1
            }
        }
        return valueLength
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_mine_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_commit) {
            // doEdit runs only when verifyEditParam accepts the username field. Otherwise the tap
            // only falls through to the super call.
            if (Utils.verifyEditParam(findViewById<AppCompatEditText>(R.id.et_username))) {
                mPresenter?.doEdit()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 0 sends the picked image to the avatar and 1 appends it to the nine-photo grid. onClick or
     * onClickAddNinePhotoItem sets it before any permission request, and onActivityResult reads
     * it.
     */
    private var mImageType = 0
    override fun onClick(v: View) {
        if (v.id == R.id.tv_choose_avatar) {
            mImageType = 0
            requestImagePermission()
        }
    }

    /**
     * A new PermissionManager replaces mPermissionManager on every request. Granting opens the
     * source dialog, while both denial and the rationale case lead to the settings prompt.
     */
    private fun requestImagePermission() {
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

    private fun showChooseImgTypeDialog() {
        var list = arrayOf<CharSequence>(getString(R.string.camera), getString(R.string.gallery), getString(R.string.app_cancel))
        // Index 0 starts the camera, 1 starts the gallery, and 2 (cancel) matches no branch, so
        // the dialog just closes.
        AlertDialog.Builder(this).setItems(list) { _, which ->
            when (which) {
                0 -> {
                    // The file name comes from the current millisecond time, so each shot gets a
                    // new path, which is kept in a field so onActivityResult can find the photo.
                    mTempImgPath = "${Utils.getTempImagePath()}/${System.currentTimeMillis()}.jpg"
                    Utils.openCamera(this, mTempImgPath, 12001)
                }
                1 -> {
                    // The gallery allows up to 6 images of image types only, filtered by
                    // GifSizeFilter, and returns under request code 12002.
                    Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .theme(R.style.ChoosePic)
                            .maxSelectable(6)
                            .addFilter(object : GifSizeFilter(320, 320, 5 * Filter.K * Filter.K) {})
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .showSingleMediaType(true)
                            .thumbnailScale(0.85f)
                            .imageEngine(object : Glide4Engine() {})
                            .forResult(12002)
                }
            }
        }.show()
    }

    /**
     * Shows a prompt whose positive button opens the app's system settings page and whose negative
     * button only dismisses it.
     */
    private fun skipPermissionPage() {
        val dialog =
                AlertDialog.Builder(this).setTitle(R.string.app_permission_tip_storage)
                        .setPositiveButton(R.string.app_open_setting) { _, _ ->
                            Utils.startAppSettingPage(AppContext.getContext())
                        }
                        .setNegativeButton(R.string.app_cancel, null)
                        .show()
        Utils.setSampleDialogButtonColor(dialog, resources)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera results are accepted when a file exists at mTempImgPath, whatever resultCode is.
        // Gallery results need RESULT_OK.
        if (requestCode == 12001 && File(mTempImgPath).exists()) {
            if (mImageType == 0) {
                mAvatarPath = mTempImgPath
                GlideApp.with(this).load(mTempImgPath).into(findViewById<CircleImageView>(R.id.iv_avatar))
            } else if (mImageType == 1) {
                findViewById<BGASortableNinePhotoLayout>(R.id.sortable_nine_layout).addLastItem(mTempImgPath)
            }
        } else if (requestCode == 12002 && resultCode == Activity.RESULT_OK) {
            val obtainResult = Matisse.obtainPathResult(data)
            if (mImageType == 0) {
                // In avatar mode, the first picked path replaces mAvatarPath, so getAvatar
                // returns the gallery image.
                mAvatarPath = obtainResult[0]
                GlideApp.with(this).load(mAvatarPath).into(findViewById<CircleImageView>(R.id.iv_avatar))
            } else if (mImageType == 1) {
                // Every picked path is appended to the grid, not just the first.
                findViewById<BGASortableNinePhotoLayout>(R.id.sortable_nine_layout).addMoreData(ArrayList(obtainResult))
            }
        }
    }

    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
        // Switches to grid mode, so the next image result is added to the photo layout instead of
        // the avatar.
        mImageType = 1
        requestImagePermission()
    }

    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        findViewById<BGASortableNinePhotoLayout>(R.id.sortable_nine_layout).removeItem(position)
    }

    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
    }

    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {
    }

    override fun setupMineInfo(data: UserBean) {
        // Each text is URL-decoded before display. A null signature or synopsis shows as empty
        // text.
        findViewById<AppCompatEditText>(R.id.et_username).setText(URLDecoder.decode(data.nickName))
        findViewById<AppCompatEditText>(R.id.et_signature).setText(URLDecoder.decode(data.signature ?: ""))
        findViewById<AppCompatEditText>(R.id.et_desc).setText(URLDecoder.decode(data.synopsis ?: ""))
        GlideApp.with(this).load(data.avatar).into(findViewById<CircleImageView>(R.id.iv_avatar))
        // Gender "0" checks the female button and any other value checks the male one, the same
        // mapping getSex reverses.
        if(data.gender == "0") {
            findViewById<RadioGroup>(R.id.radioGroupSex).check(R.id.radioBtnFemale)
        } else {
            findViewById<RadioGroup>(R.id.radioGroupSex).check(R.id.radioBtnMale)
        }
    }

    override fun updateSuccess(data: UserBean) {
        // The event is posted before finish so that listeners on RxBus can refresh user info.
        RxBus.getIntanceBus().post(UserInfoChangedEvent())
         finish()
    }

    override fun getUsername(): String {
        return findViewById<AppCompatEditText>(R.id.et_username).text.toString()
    }

    override fun getAvatar(): String {
        // This is "" until a camera shot or a pick in avatar mode sets it.
        return mAvatarPath
    }

    override fun getSex(): String {
        // Returns "0" when female is checked and "1" otherwise, so an unchecked group also gives
        // "1".
        return  if(findViewById<AppCompatRadioButton>(R.id.radioBtnFemale).isChecked) "0" else "1"
    }

    override fun getSignature(): String {
        return  findViewById<AppCompatEditText>(R.id.et_signature).text.toString()
    }

    override fun getDesc(): String {
        return  findViewById<AppCompatEditText>(R.id.et_desc).text.toString()
    }

    override fun getPhoto(): ArrayList<String> {
        // Returns the layout's current path list in its displayed order, including any reordering
        // done by the user.
        return findViewById<BGASortableNinePhotoLayout>(R.id.sortable_nine_layout).data
    }
}
