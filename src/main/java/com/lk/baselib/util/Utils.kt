/*
 * Collects stateless Android helpers: status-bar and window setup, cache directories created on
 * demand, image compression through Tiny, camera and gallery launch, input checks, number and date
 * formatting, and Uri-to-path lookup. No method keeps state between calls, and some reach the
 * application context through AppContext. The camera and gallery launchers only start an activity,
 * and the result comes back to the caller's onActivityResult under the given request code, where
 * getPathFromUri or compressImage can take it. getPathFromUri chooses a branch by the kind of Uri
 * and sends every provider query through getDataColumn.
 */
package com.lk.baselib.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentUris
import android.support.v4.content.FileProvider
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.lk.baselib.R
import com.lk.baselib.application.AppContext
import com.lk.baselib.widget.DrawableCenterTextView
import com.zxy.tiny.Tiny
import com.zxy.tiny.callback.FileBatchCallback
import com.zxy.tiny.callback.FileCallback

import java.io.File

object Utils {
    /**
     * 全屏显示
     */
    fun fullScreen(activity: Activity) {
        // Below KITKAT the window is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent statusBarColor to take
        // effect, and the layout flags let the content extend under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.let { window ->
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
        } else {
            // KITKAT has only a translucent status bar, so that flag is OR-ed into the attributes,
            // which are then assigned back for the window to apply them.
            activity.window.let { window ->
                window.attributes = window.attributes.also { attr ->
                    attr.flags = attr.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                }
            }
        }
    }

    /**
     * 获取app存放缓存的路径
     */
    fun getTempPath(): String = AppContext.getContext().externalCacheDir.absolutePath

    /**
     * apply returns the path string itself; the block only creates the directory and any missing
     * parents when they are absent.
     */
    fun getTempImagePath() = (getTempPath() + "/image").apply {
        File(this).also { file -> if (!file.exists()) file.mkdirs() }
    }

    fun getTempFilePath() = (getTempPath() + "/file").apply {
        File(this).also { file -> if (!file.exists()) file.mkdirs() }
    }

    fun getTempMusicPath() = (getTempPath() + "/music").apply {
        File(this).also { file -> if (!file.exists()) file.mkdirs() }
    }

    /**
     * Unlike the other temp paths, this one is under the external storage root rather than the app
     * cache.
     */
    fun getTempVideoPath() = (Environment.getExternalStorageDirectory().absolutePath + "/xuuvideo").apply {
        File(this).also { file -> if (!file.exists()) file.mkdirs() }
    }



    /**
     * 格式化月份
     */
    fun formatDate(month: Int): String {
        // month is zero-based: 0 gives "01" and 11 gives "12".
        val date = month + 1
        return if (date < 10) "0$date" else date.toString()
    }

    /**
     * 格式化天
     */
    fun formatDay(day: Int): String = if (day < 10) "0$day" else day.toString()

    /**
     * 压缩图片大小到300k
     */
    fun compressImage(imgPath: String, callback: FileCallback) {
        // size is Tiny's target for the compressed file. The result goes to callback rather than
        // being returned, and the other overloads differ only in their source.
        Tiny.getInstance().source(imgPath).asFile().withOptions(Tiny.FileCompressOptions().apply {
            size = 300f
        }).compress(callback)
    }

    /**
     * 压缩图片大小到300k
     */
    fun compressImage(imgUri: Uri, callback: FileCallback) {
        Tiny.getInstance().source(imgUri).asFile().withOptions(Tiny.FileCompressOptions().apply {
            size = 300f
        }).compress(callback)
    }

    /**
     * 压缩图片大小到300k
     */
    fun compressImage(imgPaths: Array<String>, callback: FileBatchCallback) {
        // Batch sources use batchAsFile and batchCompress, so the results come through a
        // FileBatchCallback.
        Tiny.getInstance().source(imgPaths).batchAsFile().withOptions(Tiny.FileCompressOptions().apply {
            size = 300f
        }).batchCompress(callback)
    }

    /**
     * 压缩图片大小到300k
     */
    fun compressImage(imgUri: Array<Uri>, callback: FileBatchCallback) {
        Tiny.getInstance().source(imgUri).batchAsFile().withOptions(Tiny.FileCompressOptions().apply {
            size = 300f
        }).batchCompress(callback)
    }

    fun startAppSettingPage(context: Context) {
        // NEW_TASK lets a context that is not an Activity start the page; the package: Uri selects
        // this app's details page inside the named settings activity.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            component = ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails")
            data = Uri.parse("package:${context.packageName}")
        }
        context.startActivity(intent)
    }

    /**
     * 校验EditText是否输入
     * @param editTexts 需要校验的editText
     * @return true表示校验通过
     */
    fun verifyEditParam(vararg editTexts: TextView): Boolean {
        // Fields are checked in argument order, and the first blank or whitespace-only field stops
        // the loop; that field gets its hint as the error and takes the focus. Passing no
        // arguments gives true.
        for (text in editTexts) {
            if (null == text.text || text.text.isBlank()) {
                text.error = text.hint
                text.requestFocus()
                return false
            }
        }
        return true
    }

    /**
     * 设置封面图的高为状态栏高度
     * @param view 封面图控件
     */
    fun setViewHeightStatusBar(view: View) {
        // The view must already have layoutParams, so call this once the view is inflated.
        val lp = view.layoutParams
        lp.height = BarUtils.getStatusBarHeight()
        view.layoutParams = lp
    }

    /**
     * @param num 数字
     * @return 数字对应的友好类型编码
     */
    fun getFriendlyNum(num: String): String {
        // num is expected to be a digit string. It is cut at the ten-thousands place and keeps one
        // truncated decimal digit unless that digit is 0: "12345" gives "1.2万", "10000" gives "1万"
        // and "1234567" gives "123.4万". Strings of up to four digits come back unchanged.
        val tenThousands: String
        when {
            // Eight or more digits drop the last four: "123456789" gives "12345.6万".
            num.length > 7 -> {
                tenThousands = num.substring(0, num.length - 4)
                return if (num[num.length - 4] == '0') tenThousands + "万" else tenThousands + "." + num[num.length - 4] + "万"
            }
            num.length > 6 -> {
                tenThousands = num.substring(0, 3)
                return if (num[3] == '0') tenThousands + "万" else tenThousands + "." + num[3] + "万"
            }
            num.length > 5 -> {
                tenThousands = num.substring(0, 2)
                return if (num[2] == '0') tenThousands + "万" else tenThousands + "." + num[2] + "万"
            }
            num.length > 4 -> {
                tenThousands = num[0].toString()
                return if (num[1] == '0') tenThousands + "万" else tenThousands + "." + num[1] + "万"
            }
            else -> return num
        }
    }

    /**
     * 根据AndroidId和Serial来获取唯一id
     */
    fun getUniqueId(): String {
        // The id depends only on the Android ID and Build.SERIAL, which are concatenated before
        // hashing.
        return EncryptUtils.encryptMD5ToString(DeviceUtils.getAndroidID() + Build.SERIAL)
    }

    /**
     * android 8.0以后建立通道才能展示通知栏消息
     */
    fun setNotificationChannel(name: String, desc: String, channelId: String) {
        // Below O the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = desc
            val notificationManager = AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Only a support Fragment or an Activity is handled, and any other object makes this a no-op.
     * The photo goes to tempPath, which the caller reads in onActivityResult.
     */
    fun openCamera(activityOrFragment: Any, tempPath: String, requestCode: Int) {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // android7.0拍照权限的坑
        val sdkVersion = Build.VERSION.SDK_INT

        // Before N a file Uri is passed; from N onward a FileProvider content Uri is passed.
        fun putOutputExtra(target: Intent) {
            target.run {
                if (sdkVersion < Build.VERSION_CODES.N) {
                    putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(tempPath)))
                } else {
                    // The camera writes the photo to tempPath through the app's FileProvider
                    // (a MediaStore row may not be given a file path on Android 10 and later).
                    val uri = if (activityOrFragment is Fragment) {
                        // The authority must match a FileProvider that the app declares covering
                        // tempPath, or getUriForFile throws. A Fragment with no context gives a
                        // null uri.
                        activityOrFragment.context?.let { FileProvider.getUriForFile(it, it.packageName + ".fileProvider", File(tempPath)) }
                    } else if (activityOrFragment is Activity) {
                        FileProvider.getUriForFile(activityOrFragment, activityOrFragment.packageName + ".fileProvider", File(tempPath))
                    } else return
                    putExtra(MediaStore.EXTRA_OUTPUT, uri)
                }
            }
        }

        if (activityOrFragment is Fragment) {
            putOutputExtra(cameraIntent)
            activityOrFragment.startActivityForResult(cameraIntent, requestCode)
        } else if (activityOrFragment is Activity) {
            putOutputExtra(cameraIntent)
            activityOrFragment.startActivityForResult(cameraIntent, requestCode)
        }
    }


    fun openGallery(activityOrFragment: Any, requestCode: Int) {
        // The content Uri of the picked image arrives in onActivityResult under requestCode.
        val intent = Intent(Intent.ACTION_PICK, null).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        if (activityOrFragment is Fragment) {
            activityOrFragment.startActivityForResult(intent, requestCode)
        } else if (activityOrFragment is Activity) {
            activityOrFragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 修改几个示例中的dialog的按钮颜色
     */
    fun setSampleDialogButtonColor(dialog: AlertDialog, resources: Resources) {
        // getButton gives null before the dialog is shown, so call this after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.colorAccent))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.primaryText))
    }

    fun createSimpleTextEmptyView(context: Context, txtEmpty: String, @DrawableRes resId: Int): TextView {
        return DrawableCenterTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A resId of 0 means no drawable and full centering; otherwise the drawable sits above
            // the text.
            gravity = if (resId == 0) Gravity.CENTER else Gravity.CENTER_VERTICAL
            text = txtEmpty
            if (resId != 0) setCompoundDrawablesWithIntrinsicBounds(null, context.resources.getDrawable(resId), null, null)
        }
    }

    fun setMenuIconEnable(menu: Menu, enable: Boolean) {
        try {
            // setOptionalIconsVisible is not on Menu, so it is reached on MenuBuilder by
            // reflection. A missing class or method, or another Menu type, only prints the
            // exception.
            val clazz = Class.forName("android.support.v7.view.menu.MenuBuilder")
            val method = clazz.getDeclaredMethod("setOptionalIconsVisible", java.lang.Boolean.TYPE)
            method.isAccessible = true
            //MenuBuilder实现Menu接口，创建菜单时，传进来的menu其实就是MenuBuilder对象(java的多态特征)
            method.invoke(menu, enable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据Uri获取文件的绝对路径
     */
    @SuppressLint("NewApi")
    fun getPathFromUri(context: Context, uri: Uri): String? {

        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                // Ids look like "primary:DCIM/a.jpg". Only the primary volume is mapped, to
                // "<external storage>/DCIM/a.jpg", and other volumes fall through to null.
                val docId = DocumentsContract.getDocumentId(uri)
                // Splits at each ':' and drops trailing empty pieces; split[0] is the volume or
                // media type.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val type = split[0]

                if ("primary".equals(type, true)) {
                    return ("${Environment.getExternalStorageDirectory()}/${split[1]}")
                }

                // TODO 处理非主要存储区域,例如SD卡
            } else if (isDownloadsDocument(uri)) {
                // DownloadsProvider
                val id = DocumentsContract.getDocumentId(uri)
                // A "raw:" id is the file's path itself; any other id that is not a number (such as
                // "msf:12") names no row of public_downloads and gives null.
                if (id.startsWith("raw:")) return id.substring(4)
                val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)

                return getDataColumn(context, contentUri, null, null)

            } else if (isMediaDocument(uri)) {
                // MediaProvider
                val docId = DocumentsContract.getDocumentId(uri)
                // An id like "image:45" selects the Images table and the row with _id 45.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val type = split[0]

                var contentUri: Uri? = null
                when (type) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                val selection = "_id=?"
                val selectionArgs = arrayOf<String>(split[1])

                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, true)) {
            // Other content Uris are queried directly for _data.
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, true)) {
            return uri.path
        }

        // Reached for other schemes, other document providers and non-primary volumes.
        return null
    }

    /**
     * Reads the _data column of the first row, or returns null when there is no cursor or no row.
     * getColumnIndexOrThrow throws to the caller if _data is absent.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?,
                      selectionArgs: Array<String>?): String? {

        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf<String>(column)

        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            // Runs on every exit, including the returns and any exceptions, so an opened cursor is
            // always closed.
            cursor?.close()
        }
        return null
    }

    /**
     * These authorities are the system document providers that getPathFromUri branches on.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
