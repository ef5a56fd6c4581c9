/*
 * Shows city videos in a two-column staggered grid fed by UShowCityPresenter, which loadData asks
 * for the city list and which reads the current city number back through getCity. getListAdapter
 * builds the layout manager and adapter, binding each HomeVideoBean's cover, avatar, name,
 * friendly view count and URL-decoded description. Tapping a card opens UShowAllListActivity on
 * that video for the current city, and tapping the avatar opens the poster's personal center.
 */
package com.lk.xuu.ui.tab1.ushow

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.ui.mvp.contract.UShowCityContract
import com.lk.xuu.ui.mvp.presenter.UShowCityPresenter
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import java.net.URLDecoder

class CityFragment : BaseListFragment<UShowCityPresenter, UShowCityContract.IUShowCityView, HomeVideoBean>(), UShowCityContract.IUShowCityView,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener{
    override fun loadData() {
        mPresenter?.loadCityList()
    }

    override fun getListAdapter(): BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
        // 使用瀑布流类型,错位
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 不处理item间的错位间隙
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView.layoutManager = manager
        mAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_u_show_city) {
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                val imMov = helper.getView<AppCompatImageView>(R.id.im_mov)
                val ivHead = helper.getView<ImageView>(R.id.iv_head)
                // 使用 layoutParams 动态改变item大小
                val imMovParam = imMov.layoutParams
                // A random height from 200dp up to just under 300dp gives the staggered look; for
                // example, Math.random() of 0.25 gives 225dp. The height is picked again on every
                // bind, so a recycled card may change height when it is scrolled back into view.
                imMovParam.height = ConvertUtils.dp2px((200 + Math.random() * 100).toFloat())
                imMov.layoutParams = imMovParam
                Glide.with(context!!).load(item.picUrl).into(imMov)
                Glide.with(context!!).load(item.userAvatar).into(ivHead)
                helper.setText(R.id.tv_name, item.userName)
                        .setText(R.id.tv_like, Utils.getFriendlyNum(item.viewCount))
                        .setText(R.id.tv_content, URLDecoder.decode(item.desc))
                        .addOnClickListener(R.id.iv_head)
            }
        }
        // The fragment itself handles both card taps and the avatar child click registered in
        // convert.
        mAdapter.onItemClickListener = this@CityFragment
        mAdapter.onItemChildClickListener = this@CityFragment
        return mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_u_show_city
    }

    override fun createPresenter(): UShowCityPresenter {
        return UShowCityPresenter()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Opens the full-screen list starting at this card's id, with contest display and
        // recommend mode both off, scoped to the current city.
        UShowAllListActivity.launch(context!!, mAdapter.getItem(position)?.id, false, false, LocationManager.getCurrentCity().cityNo)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when(view.id){
            R.id.iv_head -> PersonCenterActivity.launch(context!!, mAdapter.getItem(position)?.userId)
        }
    }

    override fun getCity(): String {
        return LocationManager.getCurrentCity().cityNo
    }
}
