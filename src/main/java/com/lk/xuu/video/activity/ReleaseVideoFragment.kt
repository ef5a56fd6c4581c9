package com.lk.xuu.video.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.exception.ApiException
import com.lk.baselib.ui.base.BaseFragment
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.event.ReleaseVideoSuccessEvent
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.manager.QiUpLoadMgr
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.video.view.SelectCoverView
import com.qiniu.pili.droid.shortvideo.PLMediaFile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.URLEncoder

/**
 * Publish screen shown over the video editor (tag "release_video"): has the editor make the video, shows its
 * progress, lets the user pick a cover and write a title, uploads video and cover and publishes them to U-show or
 * to the competition.
 */
class ReleaseVideoFragment : BaseFragment(), View.OnClickListener {

    companion object {
        private const val BUNDLE_VIDEO_PATH = "video_path"
        private const val BUNDLE_VIDEO_TYPE = "video_type"
        private const val BUNDLE_COMPETITION_ID = "competition_id"
        /** Video type of a competition entry; other types are published as U-show videos. */
        private const val TYPE_COMPETITION = "3"

        /**
         * editor is the VideoEditActivity that shows this fragment; the fragment reaches it through getActivity(),
         * so nothing is kept of it here. videoPath is a finished video, or "" to have the editor make one from its
         * clips first (doSave), which then reports progress and hands the result to initCover.
         */
        fun newInstance(editor: VideoEditActivity, videoPath: String, videoType: String?, competitionId: String?): ReleaseVideoFragment {
            val fragment = ReleaseVideoFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_VIDEO_PATH, videoPath)
            bundle.putString(BUNDLE_VIDEO_TYPE, videoType ?: "")
            bundle.putString(BUNDLE_COMPETITION_ID, competitionId ?: "")
            fragment.arguments = bundle
            return fragment
        }
    }

    /** The video to publish; empty while the editor is still making it. */
    private var mVideoPath = ""
    /** Time in ms of the frame chosen as cover. */
    private var mCoverTime = 0
    private var mPublishing = false
    private val mDisposables = CompositeDisposable()

    override fun getLayoutId(): Int = R.layout.fragment_release_video

    override fun initView(view: View) {
        Utils.setViewHeightStatusBar(view.findViewById(R.id.v_status_bar))
        view.findViewById<View>(R.id.iv_back).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_publish).setOnClickListener(this)
        view.findViewById<SelectCoverView>(R.id.cover_view).setOnScrollListener(object : SelectCoverView.OnScrollListener {
            override fun onScroll(firstTime: Int) {
                mCoverTime = firstTime
            }

            override fun onStartVideo() {
                mCoverTime = 0
            }
        })

        val path = if (mVideoPath.isNotEmpty()) mVideoPath else arguments?.getString(BUNDLE_VIDEO_PATH) ?: ""
        if (path.isNotEmpty()) {
            initCover(path)
        } else {
            // posted, so the editor finds this fragment by its tag once the transaction is done
            view.post { (activity as? VideoEditActivity)?.doSave() }
        }
    }

    /**
     * Progress of making the video, 0 to 99 over its three stages.
     */
    fun showHandleVideoProgress(progress: Int) {
        showProgress("视频处理中 $progress%", progress)
    }

    /**
     * The video is ready: it becomes the one to publish and its frames are offered as covers.
     */
    fun initCover(path: String) {
        mVideoPath = path
        if (!isViewCreated) return
        hideProgress()
        view?.findViewById<SelectCoverView>(R.id.cover_view)?.start(path)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> (activity as? VideoEditActivity)?.closeReleaseFragment()
            R.id.tv_publish -> publish()
        }
    }

    /**
     * Uploads the video, then the cover, then publishes both keys: to the competition for type "3", else as a
     * U-show video. On success everyone listening for ReleaseVideoSuccessEvent is told and the editor closes.
     */
    private fun publish() {
        if (mPublishing) return
        if (mVideoPath.isEmpty() || !File(mVideoPath).isFile) {
            ToastUtils.showShort("视频处理中，请稍候")
            return
        }
        val root = view ?: return
        val title = root.findViewById<EditText>(R.id.et_title).text.toString().trim()
        val desc = URLEncoder.encode(root.findViewById<EditText>(R.id.et_desc).text.toString().trim())
        val videoType = arguments?.getString(BUNDLE_VIDEO_TYPE) ?: ""
        val competitionId = arguments?.getString(BUNDLE_COMPETITION_ID) ?: ""
        val userId = UserManager.getInstance().currentUser.id
        val city = LocationManager.getCurrentCity()
        val videoFile = File(mVideoPath)
        val coverTime = mCoverTime

        mPublishing = true
        showProgress("上传视频 0%", 0)
        var videoKey = ""
        val disposable = upload(videoFile, "上传视频")
            .observeOn(Schedulers.io())
            .map { key ->
                videoKey = key
                saveCover(videoFile.path, coverTime)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { cover -> if (cover.isEmpty()) Observable.just("") else upload(File(cover), "上传封面") }
            .flatMap { picKey ->
                if (videoType == TYPE_COMPETITION) {
                    RestClient.getInstance().Api()
                        .videoRelease(userId, competitionId, videoKey, picKey, desc, title, city.name, city.cityNo, videoType, "s")
                        .compose(RxSchedulers.io_main())
                } else {
                    RestClient.getInstance().Api()
                        .uShowUpload(userId, city.name, videoKey, desc, title, videoType)
                        .compose(RxSchedulers.io_main())
                        .map { it.id }
                }
            }
            .subscribe({
                mPublishing = false
                hideProgress()
                ToastUtils.showShort("发布成功")
                RxBus.getIntanceBus().post(ReleaseVideoSuccessEvent())
                activity?.finish()
            }, { throwable ->
                throwable.printStackTrace()
                mPublishing = false
                hideProgress()
                ToastUtils.showShort(if (throwable is ApiException) throwable.message else "发布失败")
            })
        mDisposables.add(disposable)
    }

    /** Uploads one file with QiUpLoadMgr and gives its key. */
    private fun upload(file: File, label: String): Observable<String> = Observable.create { emitter ->
        if (!file.isFile) {
            emitter.onError(IOException("no file " + file.path))
            return@create
        }
        QiUpLoadMgr.getInstance().upload(file, object : QiUpLoadMgr.OnUploadListener {
            override fun onSuccess(key: String) {
                emitter.onNext(key)
                emitter.onComplete()
            }

            override fun onProgress(percent: Int) {
                activity?.runOnUiThread { showProgress("$label $percent%", percent) }
            }

            override fun onError(error: String) {
                emitter.tryOnError(IOException(error))
            }
        })
    }

    /** Saves the frame at timeMs as a JPEG and gives its path, or "" when that fails. */
    private fun saveCover(videoPath: String, timeMs: Int): String {
        val mediaFile = PLMediaFile(videoPath)
        val bitmap = mediaFile.getVideoFrameByTime(timeMs.toLong(), true, mediaFile.videoWidth, mediaFile.videoHeight).toBitmap()
        val coverPath = Utils.getTempImagePath() + "/cover" + System.currentTimeMillis() + ".jpg"
        return if (ImageUtils.save(bitmap, coverPath, Bitmap.CompressFormat.JPEG)) coverPath else ""
    }

    private fun showProgress(text: String, progress: Int) {
        val root = view ?: return
        root.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.VISIBLE
        root.findViewById<ProgressBar>(R.id.progress_handle).progress = progress
        root.findViewById<TextView>(R.id.tv_progress).text = text
    }

    private fun hideProgress() {
        view?.findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE
    }

    override fun onDestroyView() {
        mDisposables.clear()
        if (mPublishing) {
            QiUpLoadMgr.getInstance().cancel()
            mPublishing = false
        }
        super.onDestroyView()
    }
}
