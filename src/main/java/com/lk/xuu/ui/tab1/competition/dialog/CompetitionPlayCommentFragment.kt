/*
 * Shows a bottom-sheet dialog listing one video's comments, loaded page by page, with an input row
 * for posting a new comment. The factory stores the video id, the comment count string and a list
 * position in the arguments bundle. The getters read these values back, and the posting path
 * rewrites the count there so the header stays current. Pages load through CompetitionModel into a
 * DataObserver, which replaces or appends adapter data depending on mPage; load-more increments
 * mPage and the failure paths step it back. A successful post inserts the returned comment at the
 * top and reports the list position to the registered OnCommentCallback.
 */
package com.lk.xuu.ui.tab1.competition.dialog

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonParseException
import com.lk.baselib.application.AppContext
import com.lk.baselib.net.NetConfig
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.exception.ApiException
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.LoadingDialog
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionPlayCommentBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel

import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLDecoder
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

class CompetitionPlayCommentFragment : BottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        private const val BUNDLE_VIDEO_ID = "video_id"
        private const val BUNDLE_COMMENT_COUNT = "comment_count"
        private const val BUNDLE_LIST_POSITION = "list_position"

        /**
         * The count is passed as a string but must parse as an integer, because showCommentCount
         * and the posting path call toInt on it.
         */
        fun newInstance(videoId: String, commentCount: String, listPosition: Int): CompetitionPlayCommentFragment {
            val fragment = CompetitionPlayCommentFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_VIDEO_ID, videoId)
            bundle.putString(BUNDLE_COMMENT_COUNT, commentCount)
            bundle.putInt(BUNDLE_LIST_POSITION, listPosition)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mCommentList: RecyclerView

    private lateinit var mTvCommentNum: AppCompatTextView

    private lateinit var mLLayoutInput: LinearLayout

    private lateinit var mEtContent: AppCompatEditText

    private lateinit var mTvCommit: AppCompatTextView

    private lateinit var mAdapter: BaseQuickAdapter<CompetitionPlayCommentBean, BaseViewHolder>

    private val mCompetitionModel = CompetitionModel()

    private var mOnCommentCallback: OnCommentCallback? = null

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * One-based page index: load-more increments it before requesting, error paths decrement it so
     * a retry asks for the same page again, and DataObserver replaces the data only when it is 1.
     */
    private var mPage = 1

    override fun onStart() {
        super.onStart()
        // Keeps the sheet from being resized by the keyboard; the soft-input listener in
        // onCreateView lifts the input row instead.
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        try {
            // Sets the collapsed height on the design library's bottom-sheet container; any
            // exception, such as the container not being found, is swallowed and the default peek
            // height stays.
            val behavior = BottomSheetBehavior.from(dialog.window.findViewById<FrameLayout>(android.support.design.R.id.design_bottom_sheet))
            // Matches the root height set in onCreateView, e.g. a 1920px screen at density 3 gives
            // 960 + 282 = 1242px.
            behavior.peekHeight = ScreenUtils.getScreenHeight() / 2 + ConvertUtils.dp2px(94f)
        } catch (ignored: Exception) {
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_competition_play_comment, container, false)
        mCommentList = view.findViewById(R.id.recyclerView)
        mTvCommentNum = view.findViewById(R.id.tv_comment_num)
        mLLayoutInput = view.findViewById(R.id.l_layout_input)
        mEtContent = view.findViewById(R.id.et_content)
        mTvCommit = view.findViewById(R.id.tv_commit)
        // The bottom margin of the input row follows the reported keyboard height; the cast
        // requires the row's parent to be a FrameLayout, and the listener stays on the activity
        // until onDestroyView removes it.
        KeyboardUtils.registerSoftInputChangedListener(activity, object : KeyboardUtils.OnSoftInputChangedListener {
            override fun onSoftInputChanged(height: Int) {
                val params = mLLayoutInput.layoutParams as FrameLayout.LayoutParams
                params.bottomMargin = height
                mLLayoutInput.layoutParams = params
            }
        })
        // The root is half the screen plus 94dp tall, while initList gives the list exactly half
        // the screen, leaving 94dp for the rest of the layout.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() / 2 + ConvertUtils.dp2px(94f))
        view.layoutParams = params
        // The views must be bound above before initList and showCommentCount touch them.
        initList()
        showCommentCount()
        mTvCommit.setOnClickListener(this)
        return view
    }

    private fun showCommentCount() {
        val format = getString(R.string.program_play_comment_num_f)
        // A non-numeric count string throws NumberFormatException here.
        val text = String.format(format, getCommentCount().toInt())
        mTvCommentNum.text = text
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests the first page; later pages come from the load-more listener in initList, and
        // each request gets a fresh DataObserver.
        mCompetitionModel.videoCommentList(getVideoId(), mPage, DataObserver())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView; without it, the activity keeps a listener
        // that refers to this fragment's views.
        KeyboardUtils.unregisterSoftInputChangedListener(activity)
    }

    private fun initList() {

        var params = mCommentList.layoutParams
        params.height = ScreenUtils.getScreenHeight() / 2
        mCommentList.layoutParams = params

        mAdapter = object : BaseQuickAdapter<CompetitionPlayCommentBean, BaseViewHolder>(R.layout.item_competition_play_comment) {
            override fun convert(helper: BaseViewHolder, item: CompetitionPlayCommentBean) {

                // Names and contents are URL-decoded with the platform-default charset before
                // display; each setText returns the holder, so the chain ends by fetching the
                // avatar view.
                val ivCover = helper.setText(R.id.tv_name, URLDecoder.decode(item.userName))
                        .setText(R.id.tv_content, URLDecoder.decode(item.content))
                        .setText(R.id.tv_like, Utils.getFriendlyNum(item.upCon.toString()))
                        .setText(R.id.tv_date, item.addTimeFormat())
                        .addOnClickListener(R.id.tv_like)
                        .getView<ImageView>(R.id.iv_cover)

                // Draws the like icon above the count, choosing the filled or outline image from
                // isLiked.
                helper.getView<TextView>(R.id.tv_like).setCompoundDrawablesWithIntrinsicBounds(0,
                        if (item.isLiked) R.mipmap.ic_comment_like_on else R.mipmap.ic_comment_like_off, 0, 0)

                GlideApp.with(context!!).load(item.userAvatar).into(ivCover)
            }
        }
        // Shown whenever the adapter holds no items, such as after an empty first page.
        mAdapter.setEmptyView(Utils.createSimpleTextEmptyView(context!!, "还没有评论哦", 0))
        // Pre-increments so the request asks for the next page; showFail and showError undo the
        // increment on failure.
        val loadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
            mPage++
            mCompetitionModel.videoCommentList(getVideoId(), mPage, DataObserver())
        }
        mAdapter.setOnLoadMoreListener(loadMoreListener, mCommentList)

        // A like is sent to the server only while the comment is not yet liked; taps on a liked
        // comment do nothing.
        mAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_like -> {
                    val bean = mAdapter.getItem(position)!!
                    if (!bean.isLiked) {
                        // On success, the item and the tapped TextView are updated in place
                        // without rebinding the row, e.g. a count of 4 becomes 5.
                        RestClient.getInstance().Api().videoRecord(UserManager.getInstance().currentUser.id, bean.id, "26")
                                .compose(RxSchedulers.io_main())
                                .subscribe(
                                        Consumer<String> {
                                            mAdapter.getItem(position)?.isUp = 1
                                            mAdapter.getItem(position)?.upCon = bean.upCon + 1
                                            (view as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_comment_like_on, 0, 0)
                                            view.text = mAdapter.getItem(position)?.upCon.toString()
                                        },
                                        Consumer { throwable ->
                                            if (throwable is ApiException) {
                                                ToastUtils.showShort(throwable.message)
                                            } else {
                                                ToastUtils.showShort(R.string.net_connect_error)
                                            }
                                        })
                    }
                }
            }
        })

        mCommentList.adapter = mAdapter
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_commit -> {
                // Empty input is ignored, but whitespace-only text is still sent.
                if (mEtContent.text.toString().isEmpty()) {
                    return
                }
                mCompetitionModel.videoCommentAdd(getVideoId(), mEtContent.text.toString(), object : DisposableObserver<CompetitionPlayCommentBean>() {
                    override fun onStart() {
                        showLoadingDialog("")
                    }

                    override fun onNext(data: CompetitionPlayCommentBean) {
                        hideLoadingDialog()
                        mEtContent.setText("")
                        KeyboardUtils.hideSoftInput(mEtContent)
                        mAdapter.addData(0, data)
                        mOnCommentCallback?.onCommentSuccess(getListPosition())
                        mCommentList.smoothScrollToPosition(0)
                        // The arguments bundle is the only place the count is stored, so the
                        // incremented value is written back there for showCommentCount and later
                        // posts, e.g. "12" becomes "13".
                        arguments?.putString(BUNDLE_COMMENT_COUNT, (getCommentCount().toInt() + 1).toString())
                        showCommentCount()
                    }

                    // The typed text is left in place, so the user can resend it.
                    override fun onError(t: Throwable) {
                        hideLoadingDialog()
                        ToastUtils.showShort(t.message)
                    }

                    override fun onComplete() {
                    }
                })
            }
        }
    }

    fun setOnCommentCallback(onCommentCallback: OnCommentCallback) {
        mOnCommentCallback = onCommentCallback
    }

    /**
     * Requires the video id argument and throws if it is missing.
     */
    private fun getVideoId(): String = arguments?.getString(BUNDLE_VIDEO_ID)!!

    private fun getCommentCount(): String = arguments?.getString(BUNDLE_COMMENT_COUNT)!!

    /**
     * Falls back to 0 when there are no arguments; getInt also returns 0 for a missing key.
     */
    private fun getListPosition(): Int = arguments?.getInt(BUNDLE_LIST_POSITION) ?: 0

    /**
     * Lazily creates one loading dialog and reuses it, showing it only when it is not already
     * visible so that repeated calls do not stack.
     */
    private fun showLoadingDialog(msg: String) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(context)
        }
        mLoadingDialog?.setMessage(msg)
        if (!mLoadingDialog?.isShowing!!) {
            mLoadingDialog?.show()
        }
    }

    /**
     * Dismisses the dialog only when it exists and is showing.
     */
    private fun hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog?.isShowing!!) {
            mLoadingDialog?.dismiss()
        }
    }

    private fun showFail(msg: String) {
        if (mPage == 1) {
            mAdapter.emptyView
        } else {
            // A size that is a multiple of the 10-item page is treated as the end of the list;
            // otherwise the page is rolled back and load-more is marked failed so a retry asks for
            // the same page, e.g. 30 items ends loading and 25 items decrements mPage.
            if (mAdapter.data.size % 10 == 0) {
                mAdapter.loadMoreEnd()
            } else {
                mPage--
                mAdapter.loadMoreFail()
            }
            ToastUtils.showShort(msg)
        }
    }

    /**
     * Only later pages are rolled back and offered for retry; a failed first page leaves the
     * adapter unchanged.
     */
    private fun showError() {
        // 请求页数不为1（分页）
        if (mPage != 1) {
            mPage--
            mAdapter.loadMoreFail()
        }
    }

    /**
     * API exceptions go through showFail, and the token-expired message also triggers onException
     * with the application context; every other throwable rolls back paging and is mapped by its
     * type to a NetConfig code for a toast.
     */
    private fun dealException(context: Context, t: Throwable) {
        if (t is ApiException) {
            showFail(t.message!!)
            if (t.message == NetConfig.TOKEN_EXPIRED_STR) {
                onException(NetConfig.TOKEN_EXPIRED, AppContext.getContext())
            }
        } else {
            showError()
            if (t is ConnectException || t is UnknownHostException) {  //网络问题
                onException(NetConfig.CONNECT_ERROR, context)   // 网络连接异常
            } else if (t is InterruptedException) {
                onException(NetConfig.CONNECT_TIMEOUT, context)   // 连接超时
            } else if (t is JsonParseException
                    || t is JSONException
                    || t is ParseException) {   //解析错误
                onException(NetConfig.PARSE_ERROR, context) // 数据解析失败
            } else if (t is SocketTimeoutException) {   //请求超时
                onException(NetConfig.REQUEST_TIMEOUT, context)  // 数据请求超时
            } else if (t is UnknownError) {
                onException(NetConfig.UNKNOWN_ERROR, context)   // 未知错误
            } else {
                onException(NetConfig.UNKNOWN_ERROR, context)   // 未知错误
                System.out.println(t.message)
            }
        }
    }

    /**
     * Maps a NetConfig code to its toast string; a code without a branch here shows nothing.
     */
    private fun onException(errorCode: Int, context: Context) {
        when (errorCode) {
            NetConfig.CONNECT_ERROR -> com.lk.baselib.util.ToastUtils.showToast(context, R.string.net_connect_error)
            NetConfig.REQUEST_TIMEOUT -> com.lk.baselib.util.ToastUtils.showToast(context, R.string.net_request_timeout)
            NetConfig.CONNECT_TIMEOUT -> com.lk.baselib.util.ToastUtils.showToast(context, R.string.net_connect_timeout)
            NetConfig.PARSE_ERROR -> com.lk.baselib.util.ToastUtils.showToast(context, R.string.net_parse_error)
            NetConfig.UNKNOWN_ERROR -> com.lk.baselib.util.ToastUtils.showToast(context, R.string.net_unknown_error)
        }
    }

    /**
     * Lets the host learn which of its list rows gained a comment, using the position passed at
     * creation.
     */
    interface OnCommentCallback {

        fun onCommentSuccess(position: Int)
    }

    /**
     * Receives comment pages; the Any-typed onNext casts to a list, so a value that is not a List
     * throws ClassCastException.
     */
    inner class DataObserver : DisposableObserver<Any>() {

        override fun onNext(data: Any) {
            onNext(data as List<CompetitionPlayCommentBean>)
        }

        fun onNext(data: List<CompetitionPlayCommentBean>) {
            // Runs the adapter update on the UI thread through the list's message queue.
            mCommentList.post {
                if (mPage == 1) {
                    mAdapter.setNewData(data)
                } else {
                    mAdapter.addData(data)
                }
                // A page of fewer than 10 items is taken as the last one, e.g. 7 items ends
                // load-more, while 10 allows another request.
                if (data.size < 10) {
                    mAdapter.loadMoreEnd()
                } else {
                    mAdapter.loadMoreComplete()
                }
            }
        }

        override fun onError(t: Throwable) {
            // Uses the application context, so the error toasts do not depend on the fragment
            // still being attached.
            val context = AppContext.getContext()
            dealException(context, t)
        }

        override fun onComplete() {

        }
    }
}
