/*
 * Previews a list of selected video clips and lets the user edit them before release: trimming or
 * deleting clips, adding more clips, a shared filter, background music, and picture or text
 * decorations placed on a timeline. The clip list is kept only in the activity intent's
 * "selectedVideo" extra. Every change rewrites that extra and calls initVideo, which rebuilds the
 * thumbnail strip, one GLSurfaceView and one PLShortVideoEditor per clip, and the filter,
 * decoration and timer setup. Clips play one after another, with mCurPosition choosing the active
 * editor and mShortVideoEditorStatus tracking play and pause. Decorations move between an editing
 * state (mCurView with a selector) and a committed state (a rect and a section recorded in
 * mSectionsMap).
 */
package com.lk.xuu.video.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.DrawableCenterTextView
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionVideoSelectedInfo
import com.lk.xuu.bean.VideoReleaseMaterialBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.video.adapter.FilterListAdapter
import com.lk.xuu.video.util.HashMapDemo
import com.lk.xuu.video.view.FrameListView
import com.lk.xuu.video.view.FrameSelectorView
import com.lk.xuu.video.view.decoration.ChoosedPanel
import com.lk.xuu.video.view.decoration.DecorationPanel
import com.qiniu.pili.droid.shortvideo.PLImageView
import com.qiniu.pili.droid.shortvideo.PLMediaFile
import com.qiniu.pili.droid.shortvideo.PLShortVideoComposer
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor
import com.qiniu.pili.droid.shortvideo.PLTextView
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLVideoPlayerListener
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer.GSYADVideoModel
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

/**
 * Receives thumbnail clicks through onItemClick and button clicks through onClick. The
 * PLVideoSaveListener callbacks are empty here, because composing in doSave reports to a
 * DoSaveListener instead.
 */
class VideoEditActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener, View.OnClickListener, PLVideoSaveListener {

    /**
     * Thumbnail strip of the selected clips. It is rebuilt by initVideoList on every initVideo,
     * and its items give the clip and delete buttons their target.
     */
    private lateinit var mVideoAdapter: BaseQuickAdapter<CompetitionVideoSelectedInfo, BaseViewHolder>
    /**
     * Running playback offset across clips. In this file it is only reset to 0 when the last clip
     * finishes, and copied into mLastDuraionMs when playback moves to the next clip.
     */
    var mTotalCurDurationMs: Int = 0
    /**
     * Holds mTotalCurDurationMs as it was when the previous clip finished, and goes back to 0 when
     * playback wraps to the first clip.
     */
    var mLastDuraionMs: Int = 0
    /**
     * Decoration being edited, with a visible selector and no committed rect yet.
     * checkToAddRectView commits it and sets this back to null.
     */
    var mCurView: View? = null
    /**
     * While its border drawable shows, this holds the same view as mCurView if that view is a text
     * decoration. hideViewBorder clears it.
     */
    var mCurTextView: PLTextView? = null
    var mCurImageView: PLImageView? = null
    private var mVideoEditor: PLShortVideoEditor? = null
    private var mVideoEditor2: PLShortVideoEditor? = null
    private var mVideoSetting: PLVideoEditSetting? = null
    /**
     * Sum of durationMs over every clip, computed on the io thread. It feeds the progress bar
     * maximum, the release length check and the chosen panel.
     */
    private var mTotalDurationMs: Long = 0
    private var mStartMs: Long = 0
    private var mEndMs: Long = 0
    /**
     * Index of the thumbnail tapped last. The clip and delete buttons act on this clip.
     */
    private var mCurEditVideo: Int = 0
    /**
     * Index of the clip being previewed. It addresses mGlSurfaceViews, mVideoEditors and
     * mMediaFiles alike.
     */
    private var mCurPosition: Int = 0
    /**
     * Starts as Idle. Only startPlayback, stopPlayback and pausePlayback change it.
     */
    var mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle
    /**
     * The four lists below are parallel: entry i of each belongs to selected video i. initVideo
     * clears them together before refilling them.
     */
    private val mGlSurfaceViews = ArrayList<GLSurfaceView>()
    val mVideoEditors = ArrayList<PLShortVideoEditor>()
    private val mVideoSettings = ArrayList<PLVideoEditSetting>()
    private val mMediaFiles = ArrayList<PLMediaFile>()
    private var mSaveIndex = 0
    private var mScrollTimer: Timer? = null
    private var mScrollTimerTask: TimerTask? = null
    /**
     * Maps a time section on the frame list to the decoration shown during it. checkToAddRectView
     * keeps at most one entry per view.
     */
    val mSectionsMap = HashMap<FrameListView.SectionItem, View>()
    /**
     * Filter that was active before the latest pick in the filter list. Cancel restores it, and
     * null means no filter.
     */
    private var mTempSelectedFilter: String? = null
    var mSelectedFilter: String? = null
    var mSelectedMusic: String? = null
    private var mResultVideos = ArrayList<String>()
    override fun getLayoutId(): Int {
        return R.layout.activity_video_edit2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
        Utils.setViewHeightStatusBar(findViewById(R.id.status_bar))
    }

    override fun initToolbar(): Boolean {
        return false
    }

    /**
     * The list of GSYADVideoModel entries is built from each selected path. Every button is then
     * routed to onClick, and the preview is built last by initVideo.
     */
    override fun initView() {
        val source: MutableList<GSYADVideoModel> = ArrayList()
        var list = getSelectedVideo()
        list?.let {
            it.forEach {
                source?.add(GSYADVideoModel(it.path, "", GSYADVideoModel.TYPE_NORMAL))
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_release).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_start).setOnClickListener(this)
        findViewById<DrawableCenterTextView>(R.id.tv_clip).setOnClickListener(this)
        findViewById<DrawableCenterTextView>(R.id.tv_lvjing).setOnClickListener(this)
        findViewById<DrawableCenterTextView>(R.id.tv_zhuangshi).setOnClickListener(this)
        findViewById<DrawableCenterTextView>(R.id.tv_music).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_filter_cancel).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_filter_confirm).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_clip_back).setOnClickListener(this)
        findViewById<DrawableCenterTextView>(R.id.tv_clip_del).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_add_video).setOnClickListener(this)
        initVideo()
    }

    /**
     * Rebuilds the whole preview from the intent's clip list. It is called at start and after
     * every clip change, so it first discards the surfaces and lists left by the previous build.
     */
    private fun initVideo() {
        //显示底部视频数量、横向滚动
        initVideoList()
        //移除原GLSurfaceView
        for (v in mGlSurfaceViews) {
            // Each old surface is taken out of its parent before the lists are cleared. Without
            // this, a rebuild would stack new surfaces on top of stale ones.
            val parent = v.parent as ViewGroup
            parent.removeView(v)
        }
        //重置totalDurationMs
        mGlSurfaceViews.clear()
        mVideoSettings.clear()
        mVideoEditors.clear()
        mMediaFiles.clear()
        mTotalDurationMs = 0
        // One MATCH_PARENT params object is shared by all surfaces, so they fully overlap.
        // multipleVideoListener shows only the current one.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        //add GLSurfaceView和编辑器
        getSelectedVideo()?.forEach {
            // Each surface is inserted at child index 0, so the surfaces always sit beneath the
            // decorations added later at index mVideoEditors.size.
            GLSurfaceView(this).apply {
                layoutParams = params
                mGlSurfaceViews.add(this)
                this@VideoEditActivity.findViewById<RelativeLayout>(R.id.r_layout_video).addView(this, 0)
            }
        }
        // Settings, editors and media files are built on an io thread. The surfaces must already
        // exist at this point, because editor i is created on mGlSurfaceViews[index].
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            getSelectedVideo()?.forEachIndexed { index, it ->
                val videoEditSetting: PLVideoEditSetting? =
                    PLVideoEditSetting().apply {
                        sourceFilepath = it?.path
                        // The output name carries the clip index, so the first clip writes
                        // result0.mp4 and the third writes result2.mp4.
                        destFilepath = Utils.getTempVideoPath() + "/result" + index + ".mp4"
                        setKeepOriginFile(true)
                    }
                if (videoEditSetting != null)
                    mVideoSettings.add(videoEditSetting)
                // Pairs editor i with surface i and setting i. Looping is turned off so that
                // completion can advance to the next clip.
                val videoEditor = PLShortVideoEditor(mGlSurfaceViews[index], mVideoSettings[index])
                videoEditor.setPlaybackLoop(false)
                mVideoEditors.add(videoEditor)
                val mediaFile = PLMediaFile(it.path)
                mMediaFiles.add(mediaFile)
            }
            // For clips of 12000 ms and 9000 ms, the total becomes 21000.
            mMediaFiles.forEach {
                mTotalDurationMs += it.durationMs
            }
            findViewById<ProgressBar>(R.id.progress_total).max = mTotalDurationMs.toInt()
            // A single emission. The subscriber below then runs on the main thread.
            emitter.onNext("")
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> {
                // The order matters. Playback of mCurPosition starts first, and initFilterList
                // then reads that editor's filter list, so both need the editors built above. The
                // decoration panel receives the media files and total length, and the timer starts
                // last.
                multipleVideoListener()
                initFilterList()
                initDecorationPanel()
                initTimer()
            }, DisposableErrorConsumer)
    }

    /**
     * Creates the periodic EditorTimerTask. It runs on the Timer's own background thread, not on
     * the main thread.
     */
    private fun initTimer() {
        // A rebuild replaces the timer, so the previous one is cancelled first.
        mScrollTimer?.cancel()
        mScrollTimerTask = EditorTimerTask(this)
        mScrollTimer = Timer()
        mScrollTimerTask?.let {
            // The task first runs after 50 ms and then every 50 ms until it is cancelled.
            mScrollTimer?.schedule(it, 50, 50)
        }
    }

    /**
     * Links the decoration picker and the chosen panel. Picking a picture or a text swaps the
     * picker for the chosen panel and adds the decoration. Confirm commits the current decoration,
     * and delete removes it.
     */
    private fun initDecorationPanel() {
        findViewById<DecorationPanel>(R.id.panel_decoration).setOnDecorationItemClickListener(object :
            DecorationPanel.OnDecorationItemClickListener {
            override fun onPicDecorationClick(decorationFile: String) {
                println("--------------" + decorationFile)
                findViewById<ChoosedPanel>(R.id.panel_chosen).visibility = View.VISIBLE
                findViewById<DecorationPanel>(R.id.panel_decoration).visibility =
                    View.GONE
                addImageView(decorationFile)

            }

            override fun onTextDecorationClick(decorationText: VideoReleaseMaterialBean) {
                println("--------------" + decorationText)
                findViewById<ChoosedPanel>(R.id.panel_chosen).visibility = View.VISIBLE
                findViewById<DecorationPanel>(R.id.panel_decoration).visibility =
                    View.GONE
                addText(decorationText)
            }

        })
        findViewById<ChoosedPanel>(R.id.panel_chosen).setVideoPath(mMediaFiles, mTotalDurationMs)
        findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.setOnVideoFrameScrollListener(object :
            FrameListView.OnVideoFrameScrollListener {
            // Scrolling the frame list while playing pauses playback, so the preview does not run
            // against the scroll.
            override fun onVideoFrameScrollChanged(time: Long) {
                if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Playing) {
                    pausePlayback()
                }
            }
        })
        findViewById<ChoosedPanel>(R.id.panel_chosen).findViewById<TextView>(R.id.tv_choose_confirm)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Removes the border, commits the current decoration's rect and section, then
                    // hides the panel.
                    hideViewBorder()
                    checkToAddRectView()
                    findViewById<ChoosedPanel>(R.id.panel_chosen).visibility = View.GONE
                }
            })
        findViewById<ChoosedPanel>(R.id.panel_chosen).findViewById<TextView>(R.id.tv_choose_del)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    delCurView()
                }
            })
    }

    /**
     * Any decoration still being edited is committed first, so at most one decoration is ever
     * uncommitted.
     */
    private fun addImageView(decorationFile: String) {
        checkToAddRectView()
        val imageView = PLImageView(this)
        imageView.layoutParams =
            ViewGroup.LayoutParams(ConvertUtils.dp2px(80f), ConvertUtils.dp2px(80f))
        GlideApp.with(this).load(decorationFile)
            .thumbnail(0.5f)
            .into(imageView)
        // The surfaces occupy children 0 to n-1. With 3 clips, the image goes in at index 3,
        // directly above them.
        findViewById<RelativeLayout>(R.id.r_layout_video).addView(imageView, mVideoEditors.size)//videoView在屏幕中间，index=0
        // The selector tag must be set before showImageViewBorder, which casts that tag to a
        // non-null FrameSelectorView.
        addSelectorView(imageView)
        showImageViewBorder(imageView)
        imageView.setOnTouchListener(ViewTouchListener(imageView))
    }

    /**
     * Builds a text decoration the same way as addImageView. Color.parseColor throws
     * IllegalArgumentException if fontColor is not a colour string it understands.
     */
    private fun addText(decorationText: VideoReleaseMaterialBean) {
        checkToAddRectView()
        val textView = PLTextView(this)
        textView.setTextSize(40f)
        textView.setTextColor(Color.parseColor(decorationText.fontColor))
        textView.setText("点击输入文字")
        findViewById<RelativeLayout>(R.id.r_layout_video).addView(textView, mVideoEditors.size)//videoView在屏幕中间，index=0
        addSelectorView(textView)
        showTextBorder(textView)
        textView.setOnTouchListener(ViewTouchListener(textView))
    }

    /**
     * Shows an EditText filled with the decoration's current text. The positive button writes the
     * edited text back, and the negative button only closes the dialog.
     */
    internal fun createTextDialog(textView: PLTextView) {
        val et = EditText(this@VideoEditActivity)
        et.setText(textView.text)

        AlertDialog.Builder(this)
            .setView(et)
            .setTitle("请输入文字")
            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    val text = et.text.toString()
                    textView?.setText(text)
                }
            })
            .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {

                }
            })
            .show()
    }

    /**
     * Creates a selector on the frame list and stores it under the selector_view tag. Every
     * decoration goes through here before it can be shown or deleted.
     */
    private fun addSelectorView(view: View) {
        view.setTag(R.id.selector_view, findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.addSelectorView())
    }

    /**
     * Makes a text decoration current: it sets the border, shows its selector and pauses playback,
     * so the selected time range can be adjusted.
     */
    private fun showTextBorder(textView: PLTextView) {
        mCurTextView = textView
        mCurTextView?.setBackgroundResource(R.drawable.border_text_view)
        mCurView = textView
        val selectorView = mCurView?.getTag(R.id.selector_view) as FrameSelectorView
        selectorView.visibility = View.VISIBLE

        // A view that was committed earlier has a rect. The selector is moved onto that rect and
        // the rect is removed with its tag, so the view goes back to being edited.
        val rectView4Selector = mCurView?.getTag(R.id.rect_view) as View?
        if (rectView4Selector != null) {
            findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.showSelectorByRectView(
                selectorView,
                rectView4Selector
            )
            findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.removeRectView(rectView4Selector)
            mCurView?.setTag(R.id.rect_view, null)
        }
        pausePlayback()
    }

    /**
     * Same steps as showTextBorder, applied to a picture decoration.
     */
    private fun showImageViewBorder(imageView: PLImageView) {
        mCurImageView = imageView
        mCurImageView?.setBackgroundResource(R.drawable.border_text_view)
        mCurView = imageView
        val selectorView = mCurView?.getTag(R.id.selector_view) as FrameSelectorView
        selectorView.visibility = View.VISIBLE

        val rectView4Selector = mCurView?.getTag(R.id.rect_view) as View?
        if (rectView4Selector != null) {
            findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.showSelectorByRectView(
                selectorView,
                rectView4Selector
            )
            findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.removeRectView(rectView4Selector)
            mCurView?.setTag(R.id.rect_view, null)
        }
        pausePlayback()
    }

    /**
     * Commits mCurView: a rect is built from its selector and stored under the rect_view tag, and
     * the section for that rect is recorded against the view. Does nothing when mCurView is null.
     */
    private fun checkToAddRectView() {
        if (mCurView != null) {
            val rect = findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.addSelectedRect(mCurView?.getTag(R.id.selector_view) as View)

            mCurView?.setTag(R.id.rect_view, rect)

            val item = findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.getSectionByRectView(rect)

            // A view that is committed again has its old section removed first, so the map never
            // keeps two sections for one view.
            if (mSectionsMap.containsValue(mCurView!!)) {
                val key = HashMapDemo.getKey(mSectionsMap, mCurView)
                mSectionsMap.remove(key)
            }
            //save
            mSectionsMap.put(item, mCurView!!)
            mCurView = null
        }
    }

    /**
     * Plays the clips in order. A completion listener on the current editor advances mCurPosition
     * and calls this method again, which starts the next editor and hides and stops all others.
     * Returns at once when no editors exist.
     */
    private fun multipleVideoListener() {
        if (mVideoEditors.isEmpty()) return

        mVideoEditors[mCurPosition].setVideoPlayerListener(object : PLVideoPlayerListener {

            override fun onCompletion() {
                // The last clip wraps playback to clip 0 and resets both offsets. With 3 clips,
                // completing clip 2 goes to 0, and completing clip 0 goes to 1.
                if (mCurPosition == getSelectedVideo().size - 1) {
                    mCurPosition = 0
                    mTotalCurDurationMs = 0
                    mLastDuraionMs = 0
                } else {
                    mCurPosition += 1//自增后, multipleVideoListener()合成使用的position
                    mLastDuraionMs = mTotalCurDurationMs
                }
                multipleVideoListener()
            }
        })
        var i = 0
        mGlSurfaceViews.forEach {
            if (mCurPosition == i) {
                // The current filter is set again before starting, so a filter changed during
                // earlier clips applies to this one too.
                mVideoEditors[i].setBuiltinFilter(mSelectedFilter)//mSelectFilter切换后预览生效
                mVideoEditors[i].startPlayback(VideoEditFilterListener(i, this))

                it.visibility = View.VISIBLE
            } else {
                mVideoEditors[i].stopPlayback()
                it.visibility = View.GONE
            }
            i++
        }
    }

    internal fun createGlSurfaceView(): GLSurfaceView {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        val glSurfaceView = GLSurfaceView(this)
        glSurfaceView.layoutParams = params
        return glSurfaceView
    }

    /**
     * Background resource 0 removes the border drawable. mCurView is left untouched;
     * checkToAddRectView or delCurView clears it.
     */
    private fun hideViewBorder() {
        if (mCurTextView != null) {
            mCurTextView?.setBackgroundResource(0)
            mCurTextView = null
        }
        if (mCurImageView != null) {
            mCurImageView?.setBackgroundResource(0)
            mCurImageView = null
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_add_video -> VideoSelectActivity.launch(this, "", "", true)
            R.id.iv_close -> android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("要放弃编辑吗")
                .setPositiveButton("是哒", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        finish()
                    }
                })
                .setNegativeButton(R.string.app_cancel, null).show()
            // Only Paused leads to startPlayback. Every other status, including Idle, leads to
            // pausePlayback.
            R.id.iv_start ->
                if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Paused) {
                    startPlayback()
                } else {
                    pausePlayback()
                }
            R.id.tv_release -> {
                // A total of 41000 ms or more blocks release. The message shows whole seconds by
                // integer division, so 41500 is shown as 41.
                if (mTotalDurationMs >= 41000) {
                    android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage("视频时长不得超过40S，当前时长${mTotalDurationMs / 1000}\n点击相应视频可以裁剪")
                        .setPositiveButton("知道了", null)
                        .show()
                    return
                }
                // Video type and competition id come from the extras set by launch. The tag
                // "release_video" is what doSave, onBackPressed and closeReleaseFragment look up.
                val releaseVideoFragment = ReleaseVideoFragment.newInstance(
                    this,
                    "",
                    intent.getStringExtra(BUNDLE_VIDEO_TYPE),
                    intent.getStringExtra(BUNDLE_COMPETITION_ID)
                )
                supportFragmentManager.beginTransaction()
                    .add(R.id.release_fragment_container, releaseVideoFragment, "release_video")
                    .addToBackStack(null)
                    .commit()
            }
            // Request code 2004 is matched in onActivityResult, where the returned music is mixed
            // in.
            R.id.tv_music -> startActivityForResult(
                Intent(this, ChooseMusicActivity::class.java),
                2004
            )
            R.id.tv_zhuangshi -> {//背景装饰弹框
                findViewById<DecorationPanel>(R.id.panel_decoration).visibility = View.VISIBLE
                findViewById<DecorationPanel>(R.id.panel_decoration).setMaterialData()

            }
            R.id.tv_lvjing -> {//filter滤镜弹框
                if (findViewById<ConstraintLayout>(R.id.cl_filter).visibility == View.GONE) {
                    findViewById<ConstraintLayout>(R.id.cl_filter).visibility = View.VISIBLE
                }
            }
            R.id.tv_filter_cancel -> {
                // restore the filter that was active before the last pick
                pausePlayback()
                // The filter is restored on every editor, not only the current one.
                mSelectedFilter = mTempSelectedFilter
                changeFilter(mSelectedFilter)
                findViewById<ConstraintLayout>(R.id.cl_filter).visibility = View.GONE
            }
            // Confirm keeps the filter already applied by the list click and only hides the panel.
            R.id.tv_filter_confirm -> findViewById<ConstraintLayout>(R.id.cl_filter).visibility =
                View.GONE
            // Passes the tapped clip's originalPath together with its index.
            R.id.tv_clip -> VideoClipActivity2.launch(this, mVideoAdapter.getItem(mCurEditVideo)?.originalPath, mCurEditVideo)
            R.id.tv_clip_back -> hideClipLayout()
            // With a single clip left, deleting it means leaving the editor: the negative button
            // is the one that finishes.
            R.id.tv_clip_del -> {
                val videos = ArrayList(getSelectedVideo())
                if (videos.size == 1)
                    android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage("确定删除视频并退出编辑吗")
                        .setPositiveButton("不要", null)
                        .setNegativeButton("是哒", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                finish()
                            }
                        }).show()
                else {
                    // The clip is dropped, the extra is rewritten, and the preview restarts at
                    // clip 0, since the old index may now be past the end. For example, deleting
                    // index 1 of 3 leaves 2 clips.
                    videos.removeAt(mCurEditVideo)
                    intent.putParcelableArrayListExtra("selectedVideo", ArrayList(videos))
                    mCurPosition = 0
                    initVideo()
                }
            }
            else -> {
            }
        }
    }

    /**
     * The timer is cancelled so its task stops firing after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mScrollTimer?.cancel()
        mScrollTimer = null
        mScrollTimerTask?.cancel()
        mScrollTimerTask = null
        // Only the editor at the current position is stopped. The others were already stopped when
        // playback moved off them; before the setup has made the editors there is none.
        mVideoEditors.getOrNull(mCurPosition)?.stopPlayback()
        println("---------------------------destroy position $mCurPosition")
    }

    override fun onSaveVideoSuccess(filepath: String?) {
    }

    override fun onSaveVideoFailed(errorCode: Int) {
    }

    override fun onSaveVideoCanceled() {
    }

    override fun onProgressUpdate(percentage: Float) {
    }

    /**
     * Shows the lazily built dialog on first use, then sets its progress.
     */
    private fun showHandleProgress(progress: Int) {
        if (!mHandleProgressDialog.isShowing) {
            mHandleProgressDialog.show()
        }
        mHandleProgressDialog.progress = progress
    }

    /**
     * Built once, on first access. It cannot be cancelled, so neither back nor an outside touch
     * dismisses it.
     */
    private val mHandleProgressDialog: ProgressDialog by lazy {
        ProgressDialog(this).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle("处理中...")
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    internal fun hideHandleProgress() {
        if (mHandleProgressDialog.isShowing) {
            mHandleProgressDialog.dismiss()
        }
    }

    /**
     * Runs only while the release fragment is attached. The fragment's progress is reset to 0,
     * playback is paused, and every clip path is joined into compose.mp4 in the temp folder with
     * the HIGH profile. The encoding size comes from the first clip, so if that clip is 720x1280,
     * the result is encoded at 720x1280.
     */
    fun doSave() {
        val releaseVideoFragment =
            supportFragmentManager.findFragmentByTag("release_video") as ReleaseVideoFragment?
        if (releaseVideoFragment != null) {
            releaseVideoFragment.showHandleVideoProgress(0)
            pausePlayback()
            val inputFile = PLMediaFile(getSelectedVideo()?.get(0)?.path)
            val videoCompose = PLShortVideoComposer(this)
            val setting = PLVideoEncodeSetting(this)
            setting.setPreferredEncodingSize(inputFile.videoWidth, inputFile.videoHeight)
            setting.setProfileMode(PLVideoEncodeSetting.ProfileMode.HIGH)

            val files = getSelectedVideo()?.map { it.path }
            videoCompose.composeVideos(files, Utils.getTempVideoPath() + "/compose.mp4", setting, DoSaveListener(this, releaseVideoFragment, setting, inputFile))
        }
    }

    /**
     * Idle starts the current editor and Paused resumes it. In either case the status becomes
     * Playing, and the icon shows pause in every case.
     */
    private fun startPlayback() {
        if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Idle) {
            mVideoEditors.getOrNull(mCurPosition)?.startPlayback()
            mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing
        } else if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Paused) {
            mVideoEditors.getOrNull(mCurPosition)?.resumePlayback()
            mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing
        }
        findViewById<AppCompatImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_video_edit_pause)

    }

    /**
     * Resets the status to Idle, so a later startPlayback calls startPlayback rather than
     * resumePlayback.
     */
    private fun stopPlayback() {
        mVideoEditor?.stopPlayback()
        mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle
    }

    /**
     * Sets Paused even when nothing was playing. getOrNull means no editor is called when the list
     * is empty or the index is out of range.
     */
    private fun pausePlayback() {
        mVideoEditors.getOrNull(mCurPosition)?.pausePlayback()
        mShortVideoEditorStatus = PLShortVideoEditorStatus.Paused
        findViewById<AppCompatImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_video_edit_play)
    }

    /**
     * The list shows the current editor's builtin filters after an extra first row for "no
     * filter". Each pick saves the previous filter for cancel.
     */
    private fun initFilterList() {
        val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val builtinFilterList = mVideoEditors[mCurPosition].builtinFilterList
        val filterListAdapter = FilterListAdapter(builtinFilterList, this)

        filterListAdapter.setOnItemClickListener(object : com.lk.xuu.video.adapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                mTempSelectedFilter = mSelectedFilter
                // Row 0 means no filter, and every other row is shifted by one: row 3 picks
                // builtinFilterList[2].
                mSelectedFilter = if (position == 0) {
                    null
                } else builtinFilterList?.get(position - 1)?.name

                changeFilter(mSelectedFilter)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerViewFilter).layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerViewFilter).adapter = filterListAdapter
    }

    /**
     * Every editor gets the same filter, so all clips share it. Each editor is then seeked to its
     * own currentPosition, which keeps its place.
     */
    private fun changeFilter(filter: String?) {
        for (editor in mVideoEditors) {
            editor.setBuiltinFilter(filter)
            editor.seekTo(editor.currentPosition)
        }
    }

    /**
     * A new adapter is created on every rebuild, and covers load from each clip's path. Clicks go
     * to onItemClick.
     */
    private fun initVideoList() {
        mVideoAdapter = object : BaseQuickAdapter<CompetitionVideoSelectedInfo, BaseViewHolder>(R.layout.item_video_edit_video) {
            override fun convert(helper: BaseViewHolder, item: CompetitionVideoSelectedInfo) {
                val imageView = helper.getView<ImageView>(R.id.iv_cover)
                Glide.with(this@VideoEditActivity)
                    .load(item.path)
                    .into(imageView)
            }
        }
        mVideoAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerViewVideo).adapter = mVideoAdapter
        mVideoAdapter.setNewData(getSelectedVideo())
    }

    enum class PLShortVideoEditorStatus {
        Idle, Playing, Paused
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Pausing here stops the preview when the activity leaves the foreground and sets Paused, so
     * the play button resumes it afterwards.
     */
    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A 2002 result names a clip position and a new path. The path replaces that clip's path,
        // the extra is rewritten, and the preview restarts from that clip.
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra("path")
            val position = data.getIntExtra("position", 0)
            println("position: $position path: $path")
            val list = getSelectedVideo()
            list[position].path = path
            intent.putParcelableArrayListExtra("selectedVideo", ArrayList<CompetitionVideoSelectedInfo>(list))
            mCurPosition = position
            hideClipLayout()
            initVideo()
        }
        // The chosen path is stored even when the duration is missing. A duration of 0 or less
        // returns before any editor is changed.
        if (requestCode == 2004 && resultCode == Activity.RESULT_OK) {
            val filePath = data?.getStringExtra("chooseMusic") ?: ""
            var musicDuration = (data?.getIntExtra("duration", 0) ?: 0).toLong()
            //保存
            mSelectedMusic = filePath
            if (musicDuration <= 0) {
                return
            }

            var mixStartMs = 0L
            // Each clip gets the same music file with its own range, from where the previous
            // clip's range ended. Clips that fit in the remaining music use their full length,
            // and that length is taken off what remains.
            mMediaFiles.forEachIndexed { i, it ->
                mVideoEditors[i].setAudioMixFile(filePath)
                // Volume 0.0 goes to the clip's own audio and 1.0 to the mixed music.
                mVideoEditors[i].setAudioMixVolume(0.0f, 1.0f)
                // For music of 10000 ms and clips of 4000 and 8000 ms, clip 0 gets the range 0 to
                // 4000, leaving 6000. Clip 1 is longer than that remainder and gets 4000 to 10000.
                if (it.durationMs > musicDuration) {
                    mVideoEditors[i].setAudioMixFileRange(mixStartMs, mixStartMs + musicDuration)
                } else {
                    mVideoEditors[i].setAudioMixFileRange(mixStartMs, mixStartMs + it.durationMs)

                    mixStartMs += it.durationMs
                    musicDuration -= it.durationMs
                }
            }
            ToastUtils.showShort("添加音乐成功")
        }

        // Added clips are appended after the existing ones. mCurPosition is kept, since appending
        // leaves earlier indices valid.
        if (requestCode == 2006 && resultCode == Activity.RESULT_OK && data != null) {
            val addedVideos = data.getParcelableArrayListExtra<CompetitionVideoSelectedInfo>("addedVideo")
            val list: MutableList<CompetitionVideoSelectedInfo> = getSelectedVideo().toMutableList()
            list.addAll(addedVideos)
            intent.putParcelableArrayListExtra("selectedVideo", ArrayList<CompetitionVideoSelectedInfo>(list))
            initVideo()
        }
    }

    /**
     * Records the tapped clip and toggles the clip toolbar. A tap while the toolbar is shown hides
     * it, though it still updates mCurEditVideo.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        mCurEditVideo = position
        pausePlayback()
        if (findViewById<AppCompatTextView>(R.id.tv_clip_back).visibility == View.GONE) {
            showClipLayout()
        } else {
            hideClipLayout()
        }
    }

    private fun hideClipLayout() {
        findViewById<AppCompatTextView>(R.id.tv_clip_back).visibility = View.GONE
        findViewById<DrawableCenterTextView>(R.id.tv_clip).visibility = View.GONE
        findViewById<DrawableCenterTextView>(R.id.tv_clip_del).visibility = View.GONE
    }

    private fun showClipLayout() {
        findViewById<AppCompatTextView>(R.id.tv_clip_back).visibility = View.VISIBLE
        findViewById<DrawableCenterTextView>(R.id.tv_clip).visibility = View.VISIBLE
        findViewById<DrawableCenterTextView>(R.id.tv_clip_del).visibility = View.VISIBLE
    }

    private fun pauseVideo() {
        GSYVideoManager.onPause()
    }

    /**
     * The intent extra is the only store of the clip list. Kotlin checks the returned value
     * against the non-null return type, so a missing extra fails here.
     */
    private fun getSelectedVideo(): List<CompetitionVideoSelectedInfo> {
        return intent.getParcelableArrayListExtra<CompetitionVideoSelectedInfo>("selectedVideo")
    }

    /**
     * Removes the current decoration from the video layout, then its committed rect if it has one,
     * then its selector, and finally clears mCurView.
     */
    private fun delCurView() {
        if (mCurView is PLTextView) {
            findViewById<RelativeLayout>(R.id.r_layout_video).removeView(mCurView)
            //untag textview
            if (mCurTextView != null) {
                mCurTextView = null
            }
            findViewById<RelativeLayout>(R.id.r_layout_video).removeView(mCurView)
        } else if (mCurView is PLImageView) {
            //untag imageview
            findViewById<RelativeLayout>(R.id.r_layout_video).removeView(mCurView)
            if (mCurImageView != null) {
                mCurImageView = null
            }
        }

        if (mCurView?.getTag(R.id.rect_view) != null) {
            findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.removeRectView(mCurView?.getTag(R.id.rect_view) as View)
        }

        val selectorView = mCurView?.getTag(R.id.selector_view) as FrameSelectorView?
        if (selectorView != null) {
            findViewById<ChoosedPanel>(R.id.panel_chosen).frameListView.removeSelectorView(selectorView)
        }

        mCurView = null
    }

    /**
     * While the release fragment is attached, back closes it instead of finishing the activity.
     */
    override fun onBackPressed() {
        //supportFragmentManager监听返回，避免super.onBackPressed的finish
        val fragment =
            supportFragmentManager.findFragmentByTag("release_video") as ReleaseVideoFragment?
        if (fragment != null && fragment.isAdded) {
            closeReleaseFragment()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Removing the fragment is followed by initVideo, which rebuilds the preview and starts
     * playback again at mCurPosition.
     */
    fun closeReleaseFragment() {
        val releaseVideoFragment =
            supportFragmentManager.findFragmentByTag("release_video") as ReleaseVideoFragment?
        if (releaseVideoFragment != null) {
            supportFragmentManager//实例化了Fragment管理器
                .beginTransaction()//开启一个事务
                .remove(releaseVideoFragment)//删除碎片
                .commit()
            initVideo()
        }
    }

    /**
     * Drags, rotates and scales one decoration. Events reach the gesture detector first, and if it
     * consumes an event, the drag handling is skipped.
     */
    inner class ViewTouchListener(val mView: View) : View.OnTouchListener {
        val activity: VideoEditActivity get() = this@VideoEditActivity
        private var lastTouchRawX: Float = 0f
        private var lastTouchRawY: Float = 0f
        private var scale: Boolean = false
        /**
         * True while a move is in progress, and reset to false on ACTION_UP.
         */
        var isViewMoved = false
        internal var simpleOnGestureListener: GestureDetector.SimpleOnGestureListener = ViewTouchSimpleGestureListener(this)
        internal val gestureDetector: GestureDetector = GestureDetector(this@VideoEditActivity, simpleOnGestureListener)

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (gestureDetector.onTouchEvent(event)) {
                return true
            }
            val action = event.action
            val rawX = event.rawX
            val rawY = event.rawY

            val curX = event.x
            val curY = event.y
            if (action == MotionEvent.ACTION_DOWN) {
                // touching the bottom-right corner rotates and scales instead of moving
                if (curX >= v.width * 3 / 4 && curX <= v.width && curY >= v.height * 2 / 4 && curY <= v.height) {
                    scale = true
                } else {
                    scale = false
                }

                // Touching a different decoration commits the current one before the touched one
                // becomes current.
                if (mCurView !== v) {
                    checkToAddRectView()
                }

                if (v is PLTextView) {
                    showTextBorder(v)
                } else if (v is PLImageView) {
                    showImageViewBorder(v)
                }
            }

            if (action == MotionEvent.ACTION_MOVE) {
                val dx = rawX - lastTouchRawX
                val dy = rawY - lastTouchRawY

                if (scale) {
                    // The centre is in parent coordinates, while rawX and rawY are screen
                    // coordinates, so the angle is only approximate when the parent is offset on
                    // screen.
                    val cx = v.x + v.width / 2f
                    val cy = v.y + v.height / 2f
                    val angle = Math.atan2((rawY - cy).toDouble(), (rawX - cx).toDouble())
                    // The 45 is subtracted so that a finger down and to the right of the centre,
                    // at 45 degrees, gives rotation 0.
                    v.rotation = (angle * 180 / Math.PI).toFloat() - 45
                    // The signs are flipped so that moving away from the centre enlarges the view.
                    // Left of the centre, a move of -10 becomes +10.
                    val ndx = if (rawX >= cx) dx else -dx
                    val ndy = if (rawY >= cy) dy else -dy

                    // Averages the two axis scales, each nudged by its delta over the view size.
                    // With scale 1, width 200, ndx 20, height 100 and ndy 10, the result is
                    // (1.1+1.1)/2 = 1.1.
                    val deltaScale = (v.scaleX + ndx / v.width + v.scaleY + ndy / v.height) / 2
                    v.scaleX = deltaScale
                    v.scaleY = deltaScale
                } else {
                    v.translationX = v.translationX + dx
                    v.translationY = v.translationY + dy
                }

                isViewMoved = true
            }

            if (action == MotionEvent.ACTION_UP) {
                isViewMoved = false
            }

            // Stored on every event, including ACTION_DOWN, so the first move's delta is measured
            // from the down point.
            lastTouchRawX = rawX
            lastTouchRawY = rawY
            return true
        }
    }

    companion object {
        /**
         * Puts the clip list under "selectedVideo", which getSelectedVideo reads. The type and id
         * are passed on to the release fragment.
         */
        fun launch(context: Context, videoList: ArrayList<CompetitionVideoSelectedInfo>, videoType: String, competitionId: String) {
            val intent = Intent(context, VideoEditActivity::class.java)
            intent.putParcelableArrayListExtra("selectedVideo", videoList)
            intent.putExtra(BUNDLE_VIDEO_TYPE, videoType)
            intent.putExtra(BUNDLE_COMPETITION_ID, competitionId)
            context.startActivity(intent)
        }

        private const val BUNDLE_VIDEO_TYPE = "video_type"
        private const val BUNDLE_COMPETITION_ID = "competition_id"
    }
}
