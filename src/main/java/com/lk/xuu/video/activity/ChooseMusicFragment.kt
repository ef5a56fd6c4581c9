/*
 * Shows a list of music entries of one category, lets the user mark one row as current, and
 * downloads the chosen track for the host. The category comes in the arguments set by newInstance,
 * and getType exposes it. loadData asks the presenter for the list. A row tap moves the play state
 * and the choose button from the old current row to the new one, and a tap on that button starts
 * an Aria download. Between onCreate and onDestroy, Aria calls taskComplete or taskFail, and a
 * finished file is passed to the host through OnMusicDownloadListener.
 */
package com.lk.xuu.video.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadTask
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.VideoMusicBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.ChooseMusciListContract
import com.lk.xuu.ui.mvp.presenter.ChooseMusicListPresenter

class ChooseMusicFragment : BaseListFragment<ChooseMusicListPresenter, ChooseMusciListContract.IChooseMusciListView,
        VideoMusicBean>(),
    ChooseMusciListContract.IChooseMusciListView,
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Row that holds the play state and choose button. It starts at 0, so row 0 counts as current
     * before any tap.
     */
    private var mCurPlayPosition = 0

    companion object {
        private const val BUNDLE_MUSIC_TYPE = "music" //音乐分类
        fun newInstance(type: String): ChooseMusicFragment {
            val fragment = ChooseMusicFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_MUSIC_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements OnMusicDownloadListener is kept; otherwise a finished
        // download is reported to no one.
        if (context is OnMusicDownloadListener) {
            mOnMusicDownloadListener = context
        }
    }

    private var mOnMusicDownloadListener: OnMusicDownloadListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets Aria deliver task events to the annotated methods below, and onDestroy
        // undoes it.
        Aria.download(this).register()
    }

    override fun onDestroy() {
        super.onDestroy()
        Aria.download(this).unRegister()
    }

    override fun loadData() {
        mPresenter?.loadData()
    }


    override fun getListAdapter(): BaseQuickAdapter<VideoMusicBean, BaseViewHolder> {
        mAdapter =
            object : BaseQuickAdapter<VideoMusicBean, BaseViewHolder>(R.layout.item_choose_music) {
                override fun convert(helper: BaseViewHolder, item: VideoMusicBean) {
                    // The choose button is visible only when showChooseBtn is 1, and the status
                    // icon depends on whether isPlay is 0.
                    val musicLogo = helper.setText(R.id.tv_name, item.musicName)
                        .setText(R.id.tv_auth, item.author)
                        .setText(R.id.tv_duration, "${item.time}")
                        .addOnClickListener(R.id.tv_choose)
                        .setGone(R.id.tv_choose, item.showChooseBtn == 1)
                        .setImageResource(
                            R.id.iv_play_status, if (item.isPlay == 0) {
                                R.mipmap.ic_choose_music_play
                            } else {
                                R.mipmap.ic_choose_music_pause
                            }
                        )

                        .getView<ImageView>(R.id.iv_music_logo)
                    // context!! expects the fragment to be attached whenever rows bind.
                    GlideApp.with(context!!).load(item.musicPic).into(musicLogo)
                }
            }
        mAdapter.setOnItemClickListener(this)
        mAdapter.onItemChildClickListener = this
        return mAdapter
    }

    override fun createPresenter(): ChooseMusicListPresenter {
        return ChooseMusicListPresenter()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Tapping the row that is already current changes nothing.
        if (position == mCurPlayPosition) {
            return
        }
        //清除上一个播放器的状态
        mAdapter.getItem(mCurPlayPosition)?.showChooseBtn = 0
        mAdapter.getItem(mCurPlayPosition)?.isPlay = 0
        (mAdapter.getViewByPosition(mCurPlayPosition, R.id.iv_play_status) as ImageView?)?.setImageResource(R.mipmap.ic_choose_music_play)
        (mAdapter.getViewByPosition(mCurPlayPosition, R.id.tv_choose) as TextView?)?.visibility = View.GONE

        // Both the item fields and any views found on screen are updated, so convert shows the
        // same state when a row is bound again; the ?. calls skip rows whose view is not found.
        // E.g. current 2, tap 5: row 2 loses its button and play flag, row 5 gains them, and 5
        // becomes current.
        mCurPlayPosition = position

        //设置当前点击播放器状态
        mAdapter.getItem(position)?.showChooseBtn = 1
        mAdapter.getItem(position)?.isPlay = 1
        (mAdapter.getViewByPosition(position, R.id.iv_play_status) as ImageView?)?.setImageResource(R.mipmap.ic_choose_music_play)
        (mAdapter.getViewByPosition(position, R.id.tv_choose) as TextView?)?.visibility = View.VISIBLE

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        // Only tv_choose is registered as a child click target, so this runs from that button; the
        // loading dialog stays up until taskComplete or taskFail hides it.
        showLoadingDialog()
        // The track's time goes with the task as its extend field; e.g. time 30 is stored as "30"
        // and read back as 30 in taskComplete. Every download writes to the same editMusic.mp3
        // path under the temp music folder.
        Aria.download(this).load(mAdapter.getItem(position)?.p3Url!!).setExtendField(
            "${mAdapter.getItem(
                position
            )?.time}"
        )
            .setFilePath("${Utils.getTempMusicPath()}/editMusic.mp3", true)
            .start()
    }


    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        hideLoadingDialog()
        // The duration handed on is the list's time value, in the same unit.
        mOnMusicDownloadListener?.onDownload(task.downloadPath, task.extendField.toInt())
    }

    /**
     * A failed or cancelled download ends the wait too, and says so.
     */
    @Download.onTaskFail
    @Download.onTaskCancel
    fun taskFail(task: DownloadTask?) {
        hideLoadingDialog()
        ToastUtils.showShort("音乐下载失败")
    }


    override fun getType(): String {
        // A fragment made without the argument reports an empty type.
        return arguments?.getString(BUNDLE_MUSIC_TYPE) ?: ""
    }

    /**
     * The host receives the local file path and the track duration once a download completes.
     */
    interface OnMusicDownloadListener {
        fun onDownload(path: String, duration: Int)
    }
}
