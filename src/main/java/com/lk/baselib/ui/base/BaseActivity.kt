/*
 * Base for screens. It registers each activity with ExitUtils on create and removes it on destroy.
 * It puts the subclass layout inside a shared toolbar frame and keeps one lazily built loading
 * dialog per activity. Subclasses give getLayoutId(), may turn the toolbar on through
 * initToolbar(), and set up their views in initView(), which runs only after the subclass layout
 * is inflated.
 */
package com.lk.baselib.ui.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import com.lk.baselib.R
import com.lk.baselib.util.ExitUtils
import com.lk.baselib.widget.LoadingDialog

/**
 * Puts getLayoutId() under a toolbar, which shows when initToolbar() returns true, then calls
 * initView().
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var mToolbar: Toolbar

    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExitUtils.addActivity(this)
        setContentView(R.layout.base_activity)
        mToolbar = findViewById(R.id.base_toolbar)
        // Inflating with attachToRoot true adds the subclass layout inside base_content, so
        // findViewById in initView() already finds its views.
        layoutInflater.inflate(getLayoutId(), findViewById<FrameLayout>(R.id.base_content), true)
        val showToolbar = initToolbar()
        if (showToolbar) {
            setSupportActionBar(mToolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            mToolbar.setNavigationOnClickListener { onBackPressed() }
        } else {
            mToolbar.visibility = View.GONE
        }
        initView()
        // A title given to the toolbar, in initToolbar() or initView(), is the screen's title.
        if (showToolbar) mToolbar.title?.let { title = it }
    }

    override fun onDestroy() {
        // Dismisses a dialog that is still showing before the activity goes away.
        hideLoadingDialog()
        ExitUtils.finishActivity(this)
        super.onDestroy()
    }

    abstract fun getLayoutId(): Int

    open fun initToolbar(): Boolean = false

    open fun initView() {}

    fun showLoadingDialog() {
        // The dialog is built on first use and then reused, and the isShowing check makes repeated
        // calls harmless.
        val dialog = mLoadingDialog ?: LoadingDialog(this).also { mLoadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoadingDialog() {
        mLoadingDialog?.dismiss()
    }
}
