/*
 * Shows one user's photos as a four-column grid of images and opens a full-screen preview when one
 * is tapped. newInstance stores the user id in the fragment arguments, and getUserId reads it back
 * as part of the view contract. loadData hands loading to MinePhotoPresenter. getListAdapter sets
 * up the inherited RecyclerView and refresh layout, and builds the adapter whose data the click
 * handler later reads.
 */
package com.lk.xuu.ui.tab4.pc

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.MinePhotoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.MinePhotoContract
import com.lk.xuu.ui.mvp.presenter.MinePhotoPresenter

/**
 * 个人中心-照片
 */
class MinePhotoFragment : BaseListFragment<MinePhotoPresenter, MinePhotoContract.IMinePhotoView, MinePhotoBean>(),
        MinePhotoContract.IMinePhotoView, BaseQuickAdapter.OnItemClickListener {

    companion object {
        private const val BUNDLE_USER_ID = "user_id"

        /**
         * Keeping the id in the arguments Bundle rather than in a field lets it survive the system
         * recreating the fragment.
         */
        fun newInstance(userId: String): MinePhotoFragment {
            val fragment = MinePhotoFragment()
            val args = Bundle()
            args.putString(BUNDLE_USER_ID, userId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun getListAdapter(): BaseQuickAdapter<MinePhotoBean, BaseViewHolder> {
        // Pull-to-refresh is switched off for this list.
        mRefreshLayout.setEnabled(false)
        // Four photos per row; the decoration adds grid spacing drawn in a transparent colour.
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
        mRecyclerView.addItemDecoration(CustomItemDecoration(context, CustomItemDecoration.LAYOUT_TYPE.GRID_LIST, 3, R.color.transparent))
        mAdapter = object : BaseQuickAdapter<MinePhotoBean, BaseViewHolder>(R.layout.item_mine_photo) {
            override fun convert(helper: BaseViewHolder, item: MinePhotoBean) {
                val imageView = helper.getView<ImageView>(R.id.img_photo)
                // Binding Glide to the RecyclerView ties each request to the lifecycle of the
                // view's host, so loads stop when that host goes away.
                GlideApp.with(mRecyclerView)
                        .load(item.picUrl)
                        .into(imageView)
            }
        }
        mAdapter.onItemClickListener = this
        return mAdapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val intentBuilder = BGAPhotoPreviewActivity.IntentBuilder(context)
        // With a single item the position can only be 0, so only that photo is previewed.
        // Otherwise every URL is passed in list order, opening at the tapped one.
        if (mAdapter.data.size == 1) {
            val item = mAdapter.getItem(position)
            intentBuilder.previewPhoto(item?.picUrl)  // 当传入一张图片时，预览时也只有一张图片
        } else {
            // The URL list is built from the adapter data in the same order, so the tapped
            // position points at the same photo. With five photos, tapping the third gives
            // position 2, and the preview opens on the third URL.
            intentBuilder.previewPhotos(ArrayList(mAdapter.data.map { it.picUrl }))
                    .currentPosition(position)
        }
        startActivity(intentBuilder.build())
    }

    /**
     * 创建 Presenter
     */
    override fun createPresenter(): MinePhotoPresenter {
        return MinePhotoPresenter()
    }

    override fun getUserId(): String {
        // Falls back to an empty string when the fragment was created without newInstance.
        return arguments?.getString(BUNDLE_USER_ID) ?: ""
    }
}
