/*
 * Shows a full-width, bottom-anchored dialog listing competition periods and reports the tapped
 * one to a listener. newInstance copies the list into the fragment arguments. onCreateView binds
 * that list into a BaseQuickAdapter, and onItemClick reads it again through periods, so an adapter
 * position indexes the same data. onAttach resolves the listener before any click can arrive, and
 * onStart sizes and places the window once the dialog exists.
 */
package com.lk.xuu.ui.tab1.competition.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.xuu.R
import com.lk.xuu.bean.PeriodicalBean

class CompetitionPeriodsDialog : DialogFragment(), OnItemClickListener {

    private var mPeriodClickListener: OnPeriodClickListener? = null
    /**
     * Reads the list back from arguments on every access. newInstance is the only shown way to
     * fill it, so a dialog created without it throws here on the first item click.
     */
    private val periods: List<PeriodicalBean> get() = arguments?.getParcelableArrayList<PeriodicalBean>(PERIODS_LIST)!!

    companion object {
        private const val PERIODS_LIST = "periods_list"

        fun newInstance(periodsList: List<PeriodicalBean>): CompetitionPeriodsDialog {
            return CompetitionPeriodsDialog().apply {
                // Keeping the data in arguments rather than a field lets it survive fragment
                // recreation by the framework.
                arguments = Bundle().apply { putParcelableArrayList(PERIODS_LIST, ArrayList(periodsList)) }
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The fragment that shows it (CompetitionRankingFragment, through its child fragment manager)
        // or else a host context implementing the interface gets clicks; otherwise a tap just closes.
        mPeriodClickListener = parentFragment as? OnPeriodClickListener ?: context as? OnPeriodClickListener
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied in onStart, after the dialog window exists. The width
        // becomes the full screen width, and the empty BitmapDrawable replaces the window's
        // default background so only the inflated layout shows.
        val window = dialog.window
        val params = window.attributes
        params.width = ScreenUtils.getScreenWidth()
        dialog.window.setWindowAnimations(R.style.BottomInOutAnimStyle)
        dialog.window.attributes = params
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.window.setBackgroundDrawable(BitmapDrawable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it comes first here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_competition_periods, container, false)
        val tvClose = view.findViewById<AppCompatTextView>(2131297036)
        val recyclerview = view.findViewById<RecyclerView>(R.id.recyclerViewPeriods)
        tvClose.setOnClickListener { dismiss() }
        val adapter = object : BaseQuickAdapter<PeriodicalBean, BaseViewHolder>(R.layout.item_dialog_periods) {
            override fun convert(helper: BaseViewHolder, item: PeriodicalBean) {
                // Wraps the topic in # marks, so a topic abc is shown as #abc#.
                helper.setText(R.id.tv_period, "#${item.topic}#")
                        .setText(R.id.tv_status, item.statusFormat())
            }
        }.apply {
            // Item taps are routed to this dialog's onItemClick.
            onItemClickListener = this@CompetitionPeriodsDialog
        }
        recyclerview.adapter = adapter
        adapter.setNewData(arguments?.getParcelableArrayList(PERIODS_LIST))
        return view
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The adapter position is used directly as an index into periods, which holds the same
        // list that setNewData received.
        dismiss()
        mPeriodClickListener?.onPeriodClick(periods[position])
    }

    interface OnPeriodClickListener {
        fun onPeriodClick(periodicalBean: PeriodicalBean)
    }

}
