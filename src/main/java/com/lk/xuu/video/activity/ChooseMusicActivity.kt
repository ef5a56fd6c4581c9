/*
 * Lets the user pick music and returns its path and duration to the launching activity. initView
 * wires the close button and loads music categories from the server into a list whose items open
 * ChooseMusicListActivity. It also binds three tabbed ChooseMusicFragment pages. A choice reaches
 * setResultMusic either from a fragment through onDownload or from a result with request code
 * 2005, and either way the activity finishes with RESULT_OK. The category request's subscription
 * is disposed in onDestroy.
 */
package com.lk.xuu.video.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.baselib.widget.viewPagerTab.ViewPagerTitle
import com.lk.xuu.R
import com.lk.xuu.bean.VideoMusicTypeBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.rest.RestClient
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ChooseMusicActivity : BaseActivity(), ChooseMusicFragment.OnMusicDownloadListener {

    /**
     * This is assigned in initView, which must run before onDestroy reads it.
     */
    private lateinit var mDisposable: Disposable
    private val mTitles: Array<String> = arrayOf("热门", "收藏", "本地")
    /**
     * The pages are built on first access, all with the same empty argument. Their order matches
     * mTitles, and SimplePageAdapter pairs them by index.
     */
    private val mFragments: List<Fragment> by lazy {
        listOf(
            ChooseMusicFragment.newInstance(""),
            ChooseMusicFragment.newInstance(""),
            ChooseMusicFragment.newInstance("")
        )
    }


    override fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // io_main moves results to the main thread before the adapter is created and attached to
        // the RecyclerView.
        mDisposable = RestClient.getInstance().Api().videoMusicType(1, 8)
            .compose(RxSchedulers.io_main())
            .subscribe(Consumer { videoMusicTypeBeans ->
                val adapter= object : BaseQuickAdapter<VideoMusicTypeBean, BaseViewHolder>(R.layout.item_choose_music_type, videoMusicTypeBeans) {
                    override fun convert(helper: BaseViewHolder, item: VideoMusicTypeBean) {
                        GlideApp.with(this@ChooseMusicActivity)
                            .load(item.picUrl)
                            .into(helper.setText(R.id.tv_type_name, item.typeName).getView<ImageView>(R.id.iv_icon))
                    }
                }
                adapter.onItemClickListener =  object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                        // A position with no item passes an empty id.
                        ChooseMusicListActivity.launch(this@ChooseMusicActivity,adapter.getItem(position)?.id ?: "")
                    }
                }
                findViewById<RecyclerView>(R.id.recyclerViewType).adapter = adapter
            })

        // The tab titles are bound to the same ViewPager that receives its adapter on the next
        // line.
        findViewById<ViewPagerTitle>(R.id.viewPagerTitle).initData(mTitles, findViewById(R.id.viewPager), 0)
        findViewById<ViewPager>(R.id.viewPager).adapter = SimplePageAdapter(
            supportFragmentManager,
            mFragments,
            mTitles
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_music
    }

    override fun initToolbar(): Boolean {
        return false
    }

    /**
     * 设置音乐路径结果，并结束界面
     *
     * @param path     音乐路径
     * @param duration 音乐时长
     */
    private fun setResultMusic(path: String, duration: Int) {
        var intent = Intent()
        intent.putExtra("chooseMusic", path)
        // The duration is multiplied by 1000 before it is stored, so 30 becomes 30000.
        intent.putExtra("duration", duration * 1000)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * This is called by a ChooseMusicFragment once its music is ready.
     */
    override fun onDownload(path: String, duration: Int) {
        setResultMusic(path, duration)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2005 && resultCode == RESULT_OK) {
            // Missing data gives an empty path and a duration of 0. The returned duration also
            // goes through setResultMusic and is multiplied by 1000 again.
            setResultMusic(data?.getStringExtra("chooseMusic") ?: "", data?.getIntExtra("duration", 0) ?: 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the category callback from touching views after the activity is
        // destroyed.
        if (!mDisposable.isDisposed) {
            mDisposable.dispose()
        }
    }
}
