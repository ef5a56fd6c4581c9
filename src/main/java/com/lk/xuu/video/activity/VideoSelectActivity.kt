/*
 * Lets the user pick videos from the device's external video store, preview the latest pick, and
 * then pass the chosen list on. A CursorLoader queries every video, newest first, and its cursor
 * feeds a grid adapter that reports each tap back through onChangedSingle. onChangedSingle keeps a
 * separate list of selected items, which drives both the player and the selected strip. The next
 * button either returns that list as a result, when the launching intent asked for one, or opens
 * the edit screen with it. The record button asks for camera, storage and audio permissions before
 * opening the recording screen. onDestroy tears down the bus subscription, the loader, Glide's
 * memory cache and the players.
 */
package com.lk.xuu.video.activity

import android.Manifest
import android.app.Activity
import android.app.LoaderManager
import android.content.Context
import android.content.CursorLoader
import android.content.Intent
import android.content.Loader
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.application.AppContext
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.util.PermissionManager
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionVideoSelectedInfo
import com.lk.xuu.event.ReleaseVideoSuccessEvent
import com.lk.xuu.ui.tab1.adapter.CompetitionVideoSelectAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import io.reactivex.functions.Consumer

class VideoSelectActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor>,
    CompetitionVideoSelectAdapter.VideoOnSelectChangedListener, View.OnClickListener {

    companion object {
        private const val BUNDLE_VIDEO_TYPE = "video_type"
        private const val BUNDLE_COMPETITION_ID = "competition_id"
        private const val BUNDLE_ON_RESULT = "on_result"
        /**
         * Leaves the on-result flag unset, so isOnResult reads false and the next button opens the
         * edit screen instead of returning data.
         */
        fun launch(context: Context, videoType: String, competitionId : String ) {
            context.startActivity(Intent(context, VideoSelectActivity::class.java).apply {
                putExtra(BUNDLE_VIDEO_TYPE, videoType)
                putExtra(BUNDLE_COMPETITION_ID, competitionId)
            })
        }

        /**
         * Starts the screen with request code 2006. When onResult is true, the next button ends it
         * with RESULT_OK and the selection under the "addedVideo" extra.
         */
        fun launch(activity: Activity, videoType: String,competitionId : String, onResult: Boolean) {
            activity.startActivityForResult(Intent(activity, VideoSelectActivity::class.java).apply {
                putExtra(BUNDLE_VIDEO_TYPE, videoType)
                putExtra(BUNDLE_COMPETITION_ID, competitionId)
                putExtra(BUNDLE_ON_RESULT, onResult)
            }, 2006)
        }

        /**
         * The _ID column is put into the loader's projection alongside the path and duration.
         */
        const val PROJECT_VIDEO = MediaStore.Video.Media._ID
    }


    /**
     * Stays null until the first cursor arrives in onLoadFinished, which builds it there.
     */
    private var mSelectAdapter: CompetitionVideoSelectAdapter? = null
    /**
     * Assigned in initSelectedList during initView. onChangedSingle and the next button read it,
     * so it must be set before the grid can report a tap.
     */
    private lateinit var mSelectedAdapter: BaseQuickAdapter<CompetitionVideoSelectedInfo, BaseViewHolder>
    /**
     * Assigned only when the record button is tapped. onRequestPermissionsResult reads it, so it
     * expects that tap to have happened first.
     */
    private lateinit var mPermissionManager: PermissionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback together with the activity, and onResume resumes it.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_competition_video_select
    }

    override fun initToolbar(): Boolean {

        return false
    }

    override fun initView() {
        Utils.setViewHeightStatusBar(findViewById(R.id.status_bar))
        // Builds the selected list before the loader starts, so the adapter exists before any grid
        // callback can reach onChangedSingle.
        initSelectedList()
        // Loader id 0 is the same id that onDestroy destroys, and this activity receives its
        // callbacks.
        loaderManager.initLoader(0, null, this)
        findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_skip_record).setOnClickListener(this)
        findViewById<StandardGSYVideoPlayer>(R.id.videoView).backButton.visibility = View.GONE

        // Close this screen once a video has been released; errors are ignored. Kept under this
        // screen, so onDestroy releases it.
        RxBus.getIntanceBus().doSubscribe(ReleaseVideoSuccessEvent::class.java, Consumer {
            finish()
        }, Consumer {}).apply {
            RxBus.getIntanceBus().addSubscription(this@VideoSelectActivity, this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_next -> {
                // Stops every player before the screen hands off the selection or finishes.
                GSYVideoManager.releaseAllVideos()
                if (isOnResult()) {
                    val intent = Intent().apply {
                        // Copies the adapter's current items into a new ArrayList, in selection
                        // order.
                        putParcelableArrayListExtra(
                            "addedVideo",
                            arrayListOf(*mSelectedAdapter.data.toTypedArray())
                        )
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    // Forwards the video type and competition id taken from the launching intent.
                    // Both launch methods always put these extras.
                    VideoEditActivity.launch(this,
                        arrayListOf(*mSelectedAdapter.data.toTypedArray()), intent.getStringExtra(BUNDLE_VIDEO_TYPE),intent.getStringExtra(BUNDLE_COMPETITION_ID))
                }
            }
            R.id.iv_close -> {
                finish()
            }
            R.id.iv_skip_record -> {
                // A new PermissionManager is built on each tap, with request code 1001, and it
                // replaces the field that onRequestPermissionsResult forwards to.
                mPermissionManager = PermissionManager.with(this)
                    .addRequestCode(1001)
                    .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                    )
                    .setPermissionsListener(object : PermissionManager.PermissionListener {
                        override fun onGranted() {
                            VideoRecordActivity2.launch(
                                this@VideoSelectActivity,
                               intent.getStringExtra(BUNDLE_VIDEO_TYPE),
                               intent.getStringExtra(BUNDLE_COMPETITION_ID)
                            )
                        }

                        override fun onDenied() {
                            // A denial shows a dialog that offers to open this app's settings
                            // page, or to cancel.
                            AlertDialog.Builder(this@VideoSelectActivity)
                                .setTitle(R.string.record_permission_tip)
                                .setPositiveButton(R.string.app_open_setting) { _, _ ->
                                    Utils.startAppSettingPage(AppContext.getContext())
                                }
                                .setNegativeButton(R.string.app_cancel, null)
                                .show()
                                .also {
                                    Utils.setSampleDialogButtonColor(it, resources)
                                }
                        }

                        override fun onShowRationale(permissions: Array<out String>) {
                            // A rationale request shows the same settings dialog as a denial, so
                            // the user is not asked again in place.
                            AlertDialog.Builder(this@VideoSelectActivity)
                                .setTitle(R.string.record_permission_tip)
                                .setPositiveButton(R.string.app_open_setting) { _, _ -> Utils.startAppSettingPage(AppContext.getContext()) }
                                .setNegativeButton(R.string.app_cancel, null)
                                .show()
                                .also {
                                    Utils.setSampleDialogButtonColor(it, resources)
                                }
                        }
                    })
                    .request()

            }
        }
    }


    private fun initSelectedList() {
        mSelectedAdapter =
            object : BaseQuickAdapter<CompetitionVideoSelectedInfo, BaseViewHolder>(R.layout.item_video_select_selected) {
                // Each selected item shows only its cover, which Glide loads from item.path.
                override fun convert(helper: BaseViewHolder, item: CompetitionVideoSelectedInfo) {
                    helper.getView<ImageView>(R.id.iv_cover).let {
                        Glide.with(this@VideoSelectActivity)
                            .load(item.path)
                            .into(it)
                    }
                }
            }
        findViewById<RecyclerView>(R.id.recyclerViewSelected).adapter = mSelectedAdapter
    }


    override fun onDestroy() {
        RxBus.getIntanceBus().unSubscribe(this)
        // Drops loader 0, the loader that initView started.
        loaderManager.destroyLoader(0)
        Glide.get(this).clearMemory()
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }


    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // No selection arguments are passed, so all external videos are listed. DATE_ADDED DESC
        // puts the most recently added first.
        val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection =
            arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, PROJECT_VIDEO)
        return CursorLoader(
            applicationContext, videoUri,
            projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC"
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>?, data: Cursor?) {
        // A null cursor changes nothing. An empty one is swapped in too, as the loader closes the
        // cursor it replaces.
        if (data != null) {
            // The adapter is built once from the first cursor, and later loads swap
            // their cursor into it.
            if (mSelectAdapter == null) {
                // The adapter is built with the application context and is then told about this
                // activity. This activity also becomes its selection listener, so taps reach
                // onChangedSingle.
                mSelectAdapter = CompetitionVideoSelectAdapter(applicationContext, data)
                mSelectAdapter!!.setMediaSelectVideoActivity(this)
                mSelectAdapter!!.setOnSelectChangedListener(this)
            } else {

                mSelectAdapter?.swapCursor(data)

            }
            // The grid gets the adapter only on the first load. Later loads just refresh the same
            // adapter.
            if (findViewById<GridView>(R.id.gridViewVideo).adapter == null) {
                findViewById<GridView>(R.id.gridViewVideo).adapter = mSelectAdapter
            }

            mSelectAdapter?.notifyDataSetChanged()

        }


    }

    override fun onLoaderReset(loader: Loader<Cursor>?) {
        // Drops the cursor, so the adapter no longer refers to one the loader is about to close.
        mSelectAdapter?.swapCursor(null)
    }

    /**
     * Membership is decided by contains and indexOf, which rely on CompetitionVideoSelectedInfo's
     * equals. The path is passed as both the path and the cover, and the cover argument is not
     * used. Example: with [A, B] selected, tapping B removes it and A plays; tapping A then
     * empties the list, releases the players and hides the strip.
     */
    override fun onChangedSingle(path: String, cover: String, duration: Int) {


        // Tapping an already selected video removes it; otherwise it is added and played
        val competitionVideoInfo = CompetitionVideoSelectedInfo(path, duration, path)
        if (mSelectedAdapter.data.contains(competitionVideoInfo)) {
            val index = mSelectedAdapter.data.indexOf(competitionVideoInfo)
            mSelectedAdapter.remove(index)
            if (mSelectedAdapter.itemCount > 0) {
                // After a removal, the last remaining item, meaning the most recently added one,
                // is loaded into the player.
                findViewById<StandardGSYVideoPlayer>(R.id.videoView).setUp(
                    mSelectedAdapter.getItem(mSelectedAdapter.itemCount - 1)?.path,
                    false,
                    ""
                )
                findViewById<StandardGSYVideoPlayer>(R.id.videoView).startPlayLogic()
            }else{
                GSYVideoManager.releaseAllVideos()
            }
        } else {
            mSelectedAdapter.addData(competitionVideoInfo)
            // A newly added video starts playing at once, replacing whatever was playing.
            findViewById<StandardGSYVideoPlayer>(R.id.videoView).setUp(path, false, "")
            findViewById<StandardGSYVideoPlayer>(R.id.videoView).startPlayLogic()
        }

        // The selected strip is shown only while at least one video is selected.
        if (mSelectedAdapter.itemCount > 0) {
            findViewById<LinearLayout>(R.id.lLayoutSelected).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lLayoutSelected).visibility = View.GONE
        }
    }



    override fun changed(pathList: List<String>, coverList: List<String>) {

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to the manager without checking requestCode.
        mPermissionManager.onPermissionResult(permissions, grantResults)
    }

    private fun isOnResult(): Boolean {
        // Defaults to false when the extra is missing, as it is after the Context launch.
        return intent.getBooleanExtra(BUNDLE_ON_RESULT, false)
    }

}
