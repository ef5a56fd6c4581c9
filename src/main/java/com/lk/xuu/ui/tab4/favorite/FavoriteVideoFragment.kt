/*
 * Lists the videos the user has marked as favorites, with loading handed to the presenter. Each
 * row shows the cover image, the uploader's avatar and name, a URL-decoded description and a
 * shortened like count. No item click listener is set, so tapping a row does nothing here.
 */
package com.lk.xuu.ui.tab4.favorite

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.ui.mvp.contract.MineFavoriteVideoContract
import com.lk.xuu.ui.mvp.presenter.MineFavoriteVideoPresenter
import java.net.URLDecoder

class FavoriteVideoFragment : BaseListFragment<MineFavoriteVideoPresenter,
        MineFavoriteVideoContract.IMineFavoriteVideoView, HomeVideoBean>(),
    MineFavoriteVideoContract.IMineFavoriteVideoView {
    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun getListAdapter(): BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
        mAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_favorite_video) {
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                // The cover and the avatar are loaded separately into their own ImageViews;
                // `context!!` throws if binding happens while the fragment is detached.
                Glide.with(context!!).load(item.picUrl).into(helper.getView<ImageView>(R.id.iv_image))
                Glide.with(context!!).load(item.userAvatar).into(helper.getView<ImageView>(R.id.iv_avatar))
                helper.setText(R.id.tv_user_name, item.userName)
                    .setText(R.id.tv_content, URLDecoder.decode(item.desc))
                    .setText(R.id.tv_like, Utils.getFriendlyNum(item.upCount))
            }
        }
        mAdapter.emptyView = Utils.createSimpleTextEmptyView(context!!, "没有收藏任何视频", 0)
        return mAdapter
    }

    override fun createPresenter(): MineFavoriteVideoPresenter = MineFavoriteVideoPresenter()
}
