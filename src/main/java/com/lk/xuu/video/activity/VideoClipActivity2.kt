package com.lk.xuu.video.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/**
 * The for-result form of VideoClipActivity (editor's "clip", request 2002): cuts the chosen range out of the clip
 * into a new file and returns it as "path" with the clip's "position".
 */
class VideoClipActivity2 : VideoClipActivity() {

    companion object {
        private const val BUNDLE_POSITION = "position"

        /**
         * The result comes back to the activity's onActivityResult under request code 2002.
         */
        fun launch(activity: Activity, videoPath: String?, position: Int) {
            val intent = Intent(activity, VideoClipActivity2::class.java)
            intent.putExtra(VideoClipActivity.VIDEO_PATH, videoPath)
            intent.putExtra(BUNDLE_POSITION, position)
            activity.startActivityForResult(intent, 2002)
        }
    }

    private var mClipDisposable: Disposable? = null

    override fun initView() {
        super.initView()
        val complete = findViewById<TextView>(R.id.tv_complete)
        complete.visibility = View.VISIBLE
        complete.setOnClickListener { clip() }
    }

    /**
     * The seek bar counts whole seconds, so the cut runs from its left thumb to its right thumb in seconds.
     */
    private fun clip() {
        if (mClipDisposable != null) return
        val source = getVideoPath() ?: return
        val startMs = mSeekBar.selectedMinValue * 1000
        val endMs = mSeekBar.selectedMaxValue * 1000
        val dest = Utils.getTempVideoPath() + "/clip" + System.currentTimeMillis() + ".mp4"
        showLoadingDialog()
        mClipDisposable = Observable.fromCallable {
            trim(source, dest, startMs, endMs)
            dest
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ path ->
                hideLoadingDialog()
                val data = Intent()
                data.putExtra("path", path)
                data.putExtra("position", intent.getIntExtra(BUNDLE_POSITION, 0))
                setResult(Activity.RESULT_OK, data)
                finish()
            }, { throwable ->
                throwable.printStackTrace()
                hideLoadingDialog()
                mClipDisposable = null
                File(dest).delete()
                ToastUtils.showShort("剪辑失败")
            })
    }

    /**
     * Copies the audio and video samples from the key frame at or before startMs up to endMs into dest, without
     * re-encoding; the copy's times start at 0.
     */
    private fun trim(source: String, dest: String, startMs: Long, endMs: Long) {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(source)
            muxer = MediaMuxer(dest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val tracks = HashMap<Int, Int>()
            var bufferSize = 1024 * 1024
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (!mime.startsWith("video/") && !mime.startsWith("audio/")) continue
                extractor.selectTrack(i)
                tracks[i] = muxer.addTrack(format)
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                }
            }
            if (tracks.isEmpty()) throw IOException("no audio or video track in $source")
            muxer.start()
            extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            val firstUs = Math.max(0L, extractor.sampleTime)
            val endUs = endMs * 1000
            val buffer = ByteBuffer.allocate(bufferSize)
            val info = MediaCodec.BufferInfo()
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                val timeUs = extractor.sampleTime
                if (timeUs > endUs) break
                val track = tracks[extractor.sampleTrackIndex]
                if (track != null && timeUs >= firstUs) {
                    val keyFrame = (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    info.set(0, size, timeUs - firstUs, if (keyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                    muxer.writeSampleData(track, buffer, info)
                }
                extractor.advance()
            }
            muxer.stop()
        } finally {
            muxer?.release()
            extractor.release()
        }
    }

    override fun onDestroy() {
        mClipDisposable?.dispose()
        super.onDestroy()
    }
}
