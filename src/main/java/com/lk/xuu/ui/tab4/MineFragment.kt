/*
 * Shows the signed-in user's profile screen: avatar, nickname with grade and result icons, fan
 * counts, signature, sign-in state, and a horizontal list of the user's own videos. Data flows in
 * through the presenter: loadData asks it for profile info and one page of videos, and it calls
 * back into setupMineInfo and setupMineVideo. Reloads are triggered by pull-to-refresh, by a
 * connectivity broadcast, and by a UserInfoChangedEvent on RxBus, which refreshes only the
 * profile. Both listeners are registered in initView and released in onDestroy, so the two must
 * stay paired.
 */
package com.lk.xuu.ui.tab4

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BasePresenterFragment
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.CircleImageView
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.baselib.widget.DrawableCenterTextView
import com.lk.xuu.R
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.UserBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.VerticalCenterImageSpan
import com.lk.xuu.event.UserInfoChangedEvent
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.MineContract
import com.lk.xuu.ui.mvp.presenter.MinePresenter
import com.lk.xuu.ui.tab1.competition.CompetitionPlayActivity
import com.lk.xuu.ui.tab1.ushow.UShowAllListActivity
import com.lk.xuu.ui.tab4.favorite.MineFavoritesActivity
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

import java.net.URLDecoder

/**
 * Acts as the presenter's view and as the single click listener for every labelled entry in the
 * layout, dispatching on view id in onClick.
 */
class MineFragment : BasePresenterFragment<MinePresenter, MineContract.IMineView>(), MineContract.IMineView, View.OnClickListener {

    override fun createPresenter(): MinePresenter {
        return MinePresenter()
    }

    /**
     * Page number sent to loadMineVideo; setupMineVideo reads it to decide between replacing and
     * appending the list.
     */
    private var mMineUShowListPage = 1

    /**
     * Built in initMineVideoList, which initView runs before any load is started, so presenter
     * callbacks can use it.
     */
    private lateinit var mMineUShowAdapter: BaseQuickAdapter<HomeVideoBean, BaseViewHolder>

    override fun initView(view: View) {
        Utils.setViewHeightStatusBar(view.findViewById(R.id.status_bar))
        view.findViewById<AppCompatImageView>(R.id.iv_edit_info).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_setting).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_sign).setOnClickListener(this)
        view.findViewById<DrawableCenterTextView>(R.id.tv_label_mine_attention).setOnClickListener(this)
        view.findViewById<CircleImageView>(R.id.iv_avatar).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_label_mine_signed).setOnClickListener(this)
        view.findViewById<DrawableCenterTextView>(R.id.tv_label_favorite).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_label_release_activity).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_label_discover).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_label_course_order).setOnClickListener(this)
        view.findViewById<DrawableCenterTextView>(R.id.tv_label_mine_wallet).setOnClickListener(this)

        // The list must exist before registerReceiver, because the receiver's first callback can
        // call loadData and lead to setupMineVideo.
        initMineVideoList()
        registerReceiver()

        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            loadData()
            // Closes the refresh indicator after 1500 ms, whether or not the presenter has
            // answered by then.
            view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(1500)
        }
    }

    /**
     * Profile and videos are requested together; the video request always uses the current page
     * number.
     */
    private fun loadData() {
        mPresenter?.loadMineInfo()
        mPresenter?.loadMineVideo(mMineUShowListPage)
    }

    private lateinit var mNetworkChangeReceiver: NetworkChangeReceiver

    private fun registerReceiver() {
        // The event's payload is ignored and only the profile is reloaded. ErrorIgnoringConsumer
        // drops stream errors, and any non-null subscription is stored under this fragment so that
        // onDestroy can remove it.
        RxBus.getIntanceBus().doSubscribe(UserInfoChangedEvent::class.java, Consumer {
            mPresenter?.loadMineInfo()
        }, ErrorIgnoringConsumer)?.apply {
            RxBus.getIntanceBus().addSubscription(this@MineFragment, this)
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        mNetworkChangeReceiver = NetworkChangeReceiver()
        // Registered on the host activity rather than the fragment, so it must be unregistered on
        // the same activity. CONNECTIVITY_ACTION is a sticky broadcast, so registering normally
        // delivers the current state at once, which starts the first load.
        activity?.registerReceiver(mNetworkChangeReceiver, intentFilter)
    }

    /**
     * Inner class, so it can call loadData and reach the fragment's activity.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val connectivityManager =
                activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            connectivityManager?.let {
                val networkInfo = connectivityManager?.activeNetworkInfo

                // Any available active network triggers a full reload. No network, or an
                // unavailable one, shows a short toast instead. If the activity is gone, the
                // service lookup yields null and nothing happens.
                if (networkInfo != null && networkInfo.isAvailable) {
                    loadData()
                } else {
                    ToastUtils.showShort("当前网络不可用")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every RxBus subscription stored under this fragment, so that no event reaches a
        // destroyed view.
        RxBus.getIntanceBus().unSubscribe(this)

        activity?.unregisterReceiver(mNetworkChangeReceiver)
    }

    private fun initMineVideoList() {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRelease)
            .addItemDecoration(
                CustomItemDecoration(
                    requireContext(),
                    CustomItemDecoration.LAYOUT_TYPE.HORIZONTAL_LIST, 8, R.color.transparent
                )
            )
        // Each cell only loads the item's picUrl into the cover image; Glide is tied to the
        // RecyclerView.
        mMineUShowAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_mine_release) {
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                val view = helper.getView<ImageView>(R.id.iv_cover)
                GlideApp.with(requireView().findViewById<RecyclerView>(R.id.recyclerViewRelease))
                    .load(item.picUrl)
                    .into(view)
            }
        }
        mMineUShowAdapter.onItemClickListener =
                object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter< *, *>?, view: View, position: Int) {
                        val bean = mMineUShowAdapter.getItem(position)

                        // A periodsId of "-1" opens the all-list screen for the item id. Any other
                        // value opens the competition player with the contest id, the period id
                        // and the item id.
                        if (bean?.periodsId == "-1") {
                            UShowAllListActivity.launch(requireContext(), bean?.id ?: "", true, false, "")
                        } else {
                            CompetitionPlayActivity.launch(requireContext(), bean?.contestId.toString() ?: "", bean?.periodsId ?: "","", bean?.id ?: "",false)
                        }
                    }
                }
        // Shown by the adapter whenever its data is empty, for example after a first page with no
        // items.
        mMineUShowAdapter.setEmptyView(mineVideoEmptyView())
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRelease).adapter = mMineUShowAdapter
    }

    private fun mineVideoEmptyView(): TextView {
        return TextView(requireContext()).apply {
            // Full width, 80 dp high, with 8 dp padding on every side, set through the receiver of
            // apply.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(80f))
            text = "你还没有发过V秀吧"
            ConvertUtils.dp2px(8f).apply {
                setPadding(this, this, this, this)
            }
            textSize = 14f
            setBackgroundResource(R.color.strokeBg)
            setTextColor(resources.getColor(R.color.primaryText))
            gravity = Gravity.CENTER
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun setupMineInfo(userBean: UserBean) {
        Glide.with(this@MineFragment.requireContext()).load(userBean.avatar).into(requireView().findViewById<CircleImageView>(R.id.iv_avatar))

        // Each icon is an image span drawn over one character of the text, centred vertically.
        val gradeSpan = VerticalCenterImageSpan(requireContext(), userBean.gradeImageRes())
        val approveSpan = VerticalCenterImageSpan(requireContext(), userBean.resultFormat())
        // The two trailing placeholder characters are replaced by the grade and result icons
        val nickNameSpan = SpannableString("${userBean.nickName}11").apply {
            // For the nickname "Tom" the text is "Tom11", of length 5. The grade icon covers index
            // 3 to 4 and the result icon covers index 4 to 5.
            setSpan(gradeSpan, length - 2, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(approveSpan, length-1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_username).text = nickNameSpan
        requireView().findViewById<AppCompatTextView>(R.id.tv_fan_count).text = String.format(getString(R.string.mine_fan_count_f),userBean.fans,userBean.followCount)
        // The signature is URL-decoded before display, so "%20" and "+" become spaces; a null
        // signature shows as empty.
        requireView().findViewById<AppCompatTextView>(R.id.tv_remark).text = URLDecoder.decode(userBean?.signature ?: "")
        requireView().findViewById<AppCompatTextView>(R.id.tv_sign).setText(if (userBean.isSign()) R.string.mine_signed else R.string.mine_sign)
    }

    override fun setupMineVideo(data: List<HomeVideoBean>) {
        // Page 1 replaces the whole list; any other page appends to it.
        if (mMineUShowListPage == 1) {
            mMineUShowAdapter.setNewData(data)
        } else {
            mMineUShowAdapter.addData(data)
        }
        // A page shorter than 10 items is taken as the last one. For example, 7 items ends
        // load-more and hides its footer, while 10 items only completes the current load.
        if (data.size < 10) {
            mMineUShowAdapter.loadMoreEnd(true)
        } else {
            mMineUShowAdapter.loadMoreComplete()
        }
    }

    override fun signSuccess() {
        // Marks today as checked in on the cached user and writes it back, so later reads of the
        // user see the signed state.
        UserManager.getInstance().currentUser.also {
            it.todyCheckin = "1"
            UserManager.getInstance().currentUser = it
        }

        // Only the label changes here; the profile is not reloaded.
        requireView().findViewById<AppCompatTextView>(R.id.tv_sign).setText(R.string.mine_signed)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The avatar opens the person centre for the current user's id, and the sign label
            // asks the presenter to sign in. Every other id starts its own activity with a plain
            // intent, and ids not listed are ignored.
            R.id.iv_avatar -> PersonCenterActivity.launch(requireContext(), UserManager.getInstance().currentUser.id)
            R.id.iv_edit_info -> startActivity(Intent(requireContext(), MineInfoActivity::class.java))
            R.id.tv_setting -> startActivity(Intent(requireContext(), SettingActivity::class.java))
            R.id.tv_sign -> mPresenter?.doSign()
            R.id.tv_label_mine_attention -> startActivity(Intent(requireContext(), MineAttentionActivity::class.java))
            R.id.tv_label_mine_signed -> startActivity(Intent(requireContext(), MineSignedActivityActivity::class.java))
            R.id.tv_label_release_activity -> startActivity(Intent(requireContext(), ReleaseActivityActivity::class.java))
            R.id.tv_label_discover -> startActivity(Intent(requireContext(), MineDiscoverActivity::class.java))
            R.id.tv_label_course_order -> startActivity(Intent(requireContext(), MineCourseOrderActivity::class.java))
            R.id.tv_label_mine_wallet -> startActivity(Intent(requireContext(), MineWalletActivity::class.java))
            R.id.tv_label_favorite -> startActivity(Intent(requireContext(), MineFavoritesActivity::class.java))
        }
    }
}
