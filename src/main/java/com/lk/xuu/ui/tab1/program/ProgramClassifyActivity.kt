/*
 * Lets the user arrange program channels across two lists: an ordered, draggable top list of
 * chosen channels and a bottom list of the rest. The top list's ids are stored when the screen
 * closes. The presenter's loadClassify leads to setupClassify, which splits the loaded channels
 * against the stored ids on a background thread and hands both lists to the adapters on the main
 * thread. mStatus is shared by the edit button, drag start and both adapters' convert, which show
 * the delete or add icons only while editing. In normal mode a tap on a top item returns its
 * position instead.
 */
package com.lk.xuu.ui.tab1.program

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.ProgramTypeBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.ProgramClassifyContract
import com.lk.xuu.ui.mvp.presenter.ProgramClassifyPresenter
import com.lk.xuu.ui.tab1.program.util.ProgramClassifyUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_program_classify.*

class ProgramClassifyActivity : BasePresenterActivity<ProgramClassifyPresenter,
        ProgramClassifyContract.IProgramClassifyView>(), ProgramClassifyContract.IProgramClassifyView,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    // Top list of chosen channels; its data order after drags is what finish() stores.
    private lateinit var mAdapter: BaseItemDraggableAdapter<ProgramTypeBean, BaseViewHolder>
    // Bottom list of channels not in the top list; it starts empty and is filled only by
    // setupClassify or by deletes from the top list.
    private lateinit var mAdapterBottom: BaseQuickAdapter<ProgramTypeBean, BaseViewHolder>
    // 0 is normal mode and 1 is edit mode; both adapters read it in convert, so every change is
    // followed by notifyDataSetChanged to rebind the icons.
    private var mStatus = 0
    // Holds the subscription from setupClassify so onDestroy can dispose it.
    private var mDisposable: Disposable? = null

    override fun createPresenter(): ProgramClassifyPresenter {
        return ProgramClassifyPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_program_classify
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_close.setOnClickListener { finish() }
        tv_edit.setOnClickListener {
            if (mStatus == 0) {
                showEditStatus()
            } else {
                showNormal()
            }
        }
        // Both adapters are built before they are set on the views and before loadClassify, since
        // a result reaching setupClassify uses both lateinit fields.
        initTopAdapter()
        initBottomAdapter()
        recyclerView.adapter = mAdapter
        recyclerViewBottom.adapter = mAdapterBottom
        mPresenter?.loadClassify()
    }

    // Reached from the edit button or from a drag start; the labels switch to drag and add hints.
    private fun showEditStatus() {
        tv_label1.text = "拖拽可以排序"
        tv_label2.text = "点击添加频道"
        tv_edit.text = "完成"
        mStatus = 1
        mAdapter.notifyDataSetChanged()
        mAdapterBottom.notifyDataSetChanged()
    }

    private fun showNormal() {
        tv_label1.text = "我的频道"
        tv_label2.text = "推荐频道"
        tv_edit.text = "编辑"
        mStatus = 0
        mAdapter.notifyDataSetChanged()
        mAdapterBottom.notifyDataSetChanged()
    }

    private fun initBottomAdapter() {
        mAdapterBottom = object : BaseQuickAdapter<ProgramTypeBean,
                BaseViewHolder>(R.layout.item_program_classify, mutableListOf()) {
            override fun convert(helper: BaseViewHolder, item: ProgramTypeBean) {
                // BaseViewHolder.setGone shows the view when its flag is true, so the add icon
                // appears only in edit mode; addOnClickListener routes its taps to the child click
                // listener below.
                helper.setText(R.id.tv_title, item.title)
                        .setGone(R.id.iv_add, mStatus != 0)
                        .addOnClickListener(R.id.iv_add)
                GlideApp.with(this@ProgramClassifyActivity).load(item.picUrl).into(helper.getView<ImageView>(R.id.iv_pic))
            }
        }
        mAdapterBottom.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                if (view.id == R.id.iv_add) {
                    // The item is read before remove(position), because removing shifts the later
                    // positions.
                    mAdapter.addData(mAdapterBottom.getItem(position)!!)
                    mAdapterBottom.remove(position)
                }
            }
        })
    }

    private fun initTopAdapter() {
        val data = mutableListOf<ProgramTypeBean>()
        mAdapter = object : BaseItemDraggableAdapter<ProgramTypeBean, BaseViewHolder>
        (R.layout.item_program_classify, data) {
            override fun convert(helper: BaseViewHolder, item: ProgramTypeBean) {
                // Same rule for the delete icon, whose taps go to this activity's
                // onItemChildClick.
                helper.setText(R.id.tv_title, item.title)
                        .setGone(R.id.iv_del, mStatus != 0)
                        .addOnClickListener(R.id.iv_del)
                GlideApp.with(this@ProgramClassifyActivity).load(item.picUrl).into(helper.getView<ImageView>(R.id.iv_pic))
            }
        }
        // The callback passes ItemTouchHelper's move events to the adapter, which reorders its
        // data list; enableDragItem ties the helper to the adapter so rows can be dragged.
        val callback = ItemDragAndSwipeCallback(mAdapter)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(recyclerView)
        mAdapter.enableDragItem(helper)
        mAdapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {

            }

            // A drag started in normal mode switches to edit mode, so the delete icons appear and
            // the labels describe reordering.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                if (mStatus == 0) {
                    showEditStatus()
                }
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

            }
        })
        // Row taps and delete-icon taps in the top list are handled by this activity's onItemClick
        // and onItemChildClick.
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        recyclerView.addItemDecoration(CustomItemDecoration(this, CustomItemDecoration
        .LAYOUT_TYPE.GRID_LIST, 0))
    }

    // Each saved id, in saved order, pulls every loaded item with that id into the top list, and
    // items whose id is not saved go to the bottom list; with nothing saved, every item goes to
    // the top. For example, saved ids [3, 1] and loaded ids [1, 2, 3] give top [3, 1] and bottom
    // [2]. A saved id with no loaded item adds nothing.
    override fun setupClassify(data: List<ProgramTypeBean>) {
        val list = ArrayList(data)
        val classifyList = mutableListOf<ProgramTypeBean>()
        val nonClassifyList = mutableListOf<ProgramTypeBean>()

        // The storage read and matching run on the io scheduler; the two lists are only written
        // there and only read after onNext, on the main thread.
        mDisposable = Observable.create<String> { emitter ->
            val removeClassify = ProgramClassifyUtils.getRemoveClassify()
            if (removeClassify.isNotEmpty()) {
                // Saved channels are shown in their saved order, the others go to the bottom list
                removeClassify.forEach { savedId ->
                    list.map { it.id }.forEachIndexed { index, id ->
                        if (savedId == id) {
                            classifyList.add(list[index])
                        }
                    }
                }
                // list is a copy of data, so data[index] and list[index] are the same item.
                list.map { it.id }.forEachIndexed { index, id ->
                    if (!removeClassify.contains(id)) {
                        nonClassifyList.add(data[index])
                    }
                }
            } else {
                classifyList.addAll(list)
            }
            // The emitted string is only a signal; the subscriber ignores it and uses the captured
            // lists.
            emitter.onNext("")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            mAdapter.setNewData(classifyList)
            mAdapterBottom.setNewData(nonClassifyList)
        }, {
            it.printStackTrace()
        })
    }

    // In normal mode this returns the tapped top-list position under "program_classify_click" and
    // closes; in edit mode taps do nothing.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (mStatus == 0) {
            val intent = Intent()
            intent.putExtra("program_classify_click", position)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // The removed channel is appended to the end of the bottom list; it is read before remove so
    // the position still points at it.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        if (view.id == R.id.iv_del) {
            mAdapterBottom.addData(mAdapter.getItem(position)!!)
            mAdapter.remove(position)
        }
    }

    override fun finish() {
        // The top list's ids are saved on close unless it is empty (closed before the load filled
        // it, or every channel removed): an empty save means nothing saved, which brings every
        // channel back. RESULT_OK is set only when a saved list differs from the stored ids in
        // content or order.
        val ids = mAdapter.data.map { it.id }.toMutableList()
        val removeClassify = ProgramClassifyUtils.getRemoveClassify()
        println(ids == removeClassify)
        if (ids.isNotEmpty()) ProgramClassifyUtils.addClassify(ids)
        if (ids.isNotEmpty() && ids != removeClassify) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps a pending setupClassify result from updating the adapters of a destroyed
        // activity.
        mDisposable?.dispose()
    }
}
