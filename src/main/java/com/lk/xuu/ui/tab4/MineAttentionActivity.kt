/*
 * Lists followed users and lets the user unfollow them from the list. BaseListActivity is given
 * loadData and getListAdapter. Each row shows a decoded nickname, a signature and an avatar, and
 * tapping a row opens that user's person center. The follow-status button asks for confirmation
 * before the presenter is told to change the follow state. The presenter reports back by position
 * through attentionSuccess or cancelAttentionSuccess; the latter announces the cancellation on
 * RxBus and removes the row.
 */
package com.lk.xuu.ui.tab4

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListActivity
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.UserBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.event.MineAttentionCancel
import com.lk.xuu.ui.mvp.contract.MineAttentionContract
import com.lk.xuu.ui.mvp.presenter.MineAttentionPresenter
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity

import java.net.URLDecoder

class MineAttentionActivity : BaseListActivity<MineAttentionPresenter, MineAttentionContract.IMineAttentionView, UserBean>(), MineAttentionContract.IMineAttentionView, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.mine_attention_title)
        return true
    }

    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun getListAdapter(): BaseQuickAdapter<UserBean, BaseViewHolder> {
        mAdapter = object : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_mine_attention) {
            override fun convert(helper: BaseViewHolder, item: UserBean) {
                // Nickname and signature are URL-decoded with the platform default charset; a null
                // signature becomes an empty string before decoding.
                helper.setText(R.id.tv_nickname, URLDecoder.decode(item.nickName))
                        .setText(R.id.tv_introduce, URLDecoder.decode(item.signature?:""))
                        .addOnClickListener(R.id.tv_attention_status)
                        .getView<ImageView>(R.id.iv_head_pic).apply {
                            GlideApp.with(mRecyclerView)
                                    .load(item.avatar)
                                    .into(this)
                        }
            }
        }
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        // Shown in place of the list when it has no rows; the text says no one is followed yet.
        mAdapter.emptyView = Utils.createSimpleTextEmptyView(this, "还没有关注任何人~", 0)
        mRecyclerView.addItemDecoration(CustomItemDecoration(this,CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST))
        return mAdapter
    }

    override fun createPresenter() = MineAttentionPresenter()

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The id may be null if no item is found; it is passed on as is.
        PersonCenterActivity.launch(this, mAdapter.getItem(position)?.id)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val textView = mAdapter.getViewByPosition(position, R.id.tv_attention_status) as TextView
        when(view.id) {
            R.id.tv_attention_status
            -> {
                // 点击取消关注
                AlertDialog.Builder(this)
                        .setMessage("取消关注后该用户将在我的关注列表中消失")
                        .setPositiveButton(R.string.app_confirm, object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // A null id is sent as an empty string, and the position captured
                                // when the button was clicked is passed along with it.
                                mPresenter?.doAttention(mAdapter.getItem(position)?.id?:"", position, true)
                            }
                        })
                        .setNegativeButton(R.string.app_cancel, null)
                        .show()
            }

        }
    }

    override fun attentionSuccess(position: Int) {
        setAttentionStatus(true, mAdapter.getViewByPosition(position, R.id.tv_attention_status) as TextView)
    }

    override fun cancelAttentionSuccess(position: Int) {
        // The event is posted before the row is removed because it reads the id from the item
        // still at that position; id!! throws if that user has no id.
        RxBus.getIntanceBus().post(MineAttentionCancel(false, mAdapter.getItem(position)?.id!!))
        mAdapter.remove(position)
    }

    private fun setAttentionStatus(isAttention: Boolean, textView: TextView) {
        // true gives the followed background with the unfollow text, false the follow background
        // with the follow string.
        if (isAttention) {
            textView.setBackgroundResource(R.drawable.bg_competition_followed)
            textView.text = "取消关注"
        } else {
            textView.setBackgroundResource(R.drawable.bg_competition_follow)
            textView.setText(R.string.all_attention)
        }
    }
}
