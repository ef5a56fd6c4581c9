/*
 * Shows competitions as list cards, each holding its own inner list of videos, with data fetched
 * through the presenter's loadData and bound by an outer adapter that builds a fresh video adapter
 * for every card it binds. Taps lead to the competition detail screen, a video's play screen or a
 * user's person center, depending on what was tapped. From onViewCreated until onDestroy the
 * fragment also listens on RxBus for PickNumChangeEvent and writes the new pick count into the
 * matching video inside the adapter's data.
 */
package com.lk.xuu.ui.tab1.competition

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.RxBus
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.scrollable_layout.ScrollableHelper
import com.lk.xuu.event.PickNumChangeEvent
import com.lk.xuu.ui.mvp.contract.HomeCompetitionContract
import com.lk.xuu.ui.mvp.presenter.HomeCompetitionPresenter
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HomeCompetitionFragment :
    BaseListFragment<HomeCompetitionPresenter, HomeCompetitionContract.IHomeCompetitionView, CompetitionBean>(),
    HomeCompetitionContract.IHomeCompetitionView,
    BaseQuickAdapter.OnItemClickListener,
    ScrollableHelper.ScrollableContainer, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Hands the list to ScrollableHelper as the view whose scrolling the container follows.
     */
    override fun getScrollableView(): View = mRecyclerView

    /**
     * The adapter's convert reads these four format strings, so they must be assigned before any
     * row is bound or the lateinit fields throw.
     */
    override fun initView(view: View) {
        mPickFormat = getString(R.string.home_competition_pick_f)
        mNumFormat = getString(R.string.home_competition_num_f)
        mSponsorFormat = getString(R.string.home_competition_sponsor_f)
        mTimeFormat = getString(R.string.home_competition_time_f)

    }

    override fun loadData() {
        mPresenter?.loadData()
    }

    @SuppressLint("CheckResult")
    override fun getListAdapter(): BaseQuickAdapter<CompetitionBean, BaseViewHolder> {
        // Puts an 8-unit transparent gap between cards; the decoration is added each time this
        // method runs.
        mRecyclerView.addItemDecoration(
            CustomItemDecoration(
                context,
                CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST,
                8,
                R.color.transparent
            )
        )

        mAdapter = object :
            BaseQuickAdapter<CompetitionBean, BaseViewHolder>(R.layout.item_home_competition) {
            @SuppressLint("SimpleDateFormat")
            override fun convert(helper: BaseViewHolder, item: CompetitionBean) {
                // A new inner adapter is made on every bind, so a recycled card view never keeps
                // the previous competition's videos.
                val recyclerView = helper.getView<RecyclerView>(R.id.mVideoRecyclerView)
                val videoAdapter = object :
                    BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_home_competition_video) {
                    override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                        val ivCover = helper.getView<ImageView>(R.id.iv_cover)
                        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
                        GlideApp.with(context!!).load(item?.picUrl).into(ivCover)
                        GlideApp.with(context!!).load(item?.userAvatar).into(ivAvatar)
                        // The avatar on a video opens that video's uploader, not the competition's
                        // poster.
                        ivAvatar.setOnClickListener {
                            PersonCenterActivity.launch(context!!, item?.userId)
                        }
                        helper.setText(R.id.tvPickNum, String.format(mPickFormat,item.pickConFormat()))
                            .setText(R.id.tv_user_name, item.userName)
                            .setText(R.id.tv_competition_num, String.format(mNumFormat,item.ranking))

                    }

                }
                // The position is an index into this card's videoList, so the periodsId and the
                // video id come from the same video; with no videoList the periodsId sent is an
                // empty string.
                videoAdapter.setOnItemClickListener { _, _, position ->
                    CompetitionPlayActivity.launch(
                        context!!,
                        item.id,
                        if (item.videoList == null) "" else item.videoList!![position].periodsId,
                        "",
                        videoAdapter.getItem(position)?.id,
                        false
                    )
                }
                recyclerView.adapter = videoAdapter
                videoAdapter.setNewData(item.videoList)


                // The outer card reuses the iv_avatar id, but inside its own layout, so it does
                // not clash with the video avatars.
                val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
                GlideApp.with(context!!).load(item.positionAvatar).into(ivAvatar)
                helper.setText(R.id.tv_competition_name, item.contestName)
                    .setText(R.id.tv_competition_sponsor, String.format(mSponsorFormat,item.positionName))
                    .setText(R.id.tvTotalPickNum, String.format(mPickFormat, item.joinConFormat()))
                    .setText(R.id.tvContent, item.award)
                    .setText(R.id.tvTime, String.format(mTimeFormat,item.endTimeSpan()))
                    .addOnClickListener(R.id.iv_avatar)
            }
        }

        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this

        return mAdapter
    }

    override fun createPresenter(): HomeCompetitionPresenter = HomeCompetitionPresenter()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribes only once the view exists; the subscription is stored under this fragment so
        // onDestroy can drop it.
        registerEvent()
    }

    private lateinit var mPickFormat: String
    private lateinit var mNumFormat: String
    private lateinit var mSponsorFormat: String
    private lateinit var mTimeFormat: String


    private fun registerEvent() {
        val disposable = RxBus.getIntanceBus()
            .doSubscribe(PickNumChangeEvent::class.java, Consumer { event ->
                // Updates the pick count of the matching video in the cached list data
                Observable.create(ObservableOnSubscribe<TextView> {

                    // The lookup runs on an io thread and walks the adapter's current data in
                    // place.
                    var competitions = mAdapter.data
                    // i counts the outer position and j the inner one, so getItem(i).videoList[j]
                    // is the same object as the video being tested; for example, a match on the
                    // second video of the third card sets pickCon on item 2, video 1.
                    var i = 0
                    competitions.forEach { bean ->
                        bean.let { competition ->
                            if (competition.id == event.competitionId) {
                                var j = 0
                                competition.videoList?.forEach { video ->

                                    if (video.id == event.videoId) mAdapter.getItem(i)?.videoList?.get(
                                        j
                                    )?.pickCon = event.changeNum

                                    // j advances for every video, matched or not, to stay aligned
                                    // with the list index.
                                    ++j
                                }
                            }
                        }
                        // i advances for every competition, even when its id does not match, so it
                        // keeps tracking the adapter position.
                        i += 1
                    }

                }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ view ->
                        view.setText(event.changeNum)
                    }, {})
            }, Consumer { })

        RxBus.getIntanceBus().addSubscription(this, disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every subscription stored under this fragment, including the one from
        // registerEvent.
        RxBus.getIntanceBus().unSubscribe(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = mAdapter.getItem(position)
        // The !! throws if no item exists at the position or the item's id is null.
        CompetitionDetailActivity.launch(context!!, item?.id!!)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            // Opens the person center for the userId of the card's competition item.
            R.id.iv_avatar -> PersonCenterActivity.launch(context!!, mAdapter.getItem(position)?.userId)
        }
    }

}
