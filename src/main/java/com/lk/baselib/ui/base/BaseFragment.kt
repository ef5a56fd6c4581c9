/*
 * Base for fragments. It inflates the subclass layout, tracks whether the fragment's view
 * currently exists, and keeps one lazily built loading dialog. isViewCreated becomes true just
 * before initView(view) runs and false again in onDestroyView, which also dismisses any dialog
 * that is showing.
 */
package com.lk.baselib.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lk.baselib.widget.LoadingDialog

/**
 * Inflates getLayoutId(); initView(view) runs once the view exists, so synthetic views work there.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Lets callers skip view work between onDestroyView and the next onViewCreated; only this
     * class can set it.
     */
    var isViewCreated = false
        private set

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        initView(view)
    }

    override fun onDestroyView() {
        isViewCreated = false
        hideLoadingDialog()
        super.onDestroyView()
    }

    abstract fun getLayoutId(): Int

    open fun initView(view: View) {}

    /**
     * The fragment's view, for code that runs only while it exists.
     */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

    fun showLoadingDialog() {
        val dialog = mLoadingDialog ?: LoadingDialog(context).also { mLoadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoadingDialog() {
        mLoadingDialog?.dismiss()
    }
}
