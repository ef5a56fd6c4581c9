/*
 * Lets the user forward a discover post with text of their own. launch puts the post bean into the
 * intent, and onCreate previews the post's picture, author and content. The commit button asks the
 * presenter to forward, and the view supplies the article id and typed text through getArticleId
 * and getContent. On forwardSuccess the share count is recorded, a share-success event is posted
 * on the bus, and the screen closes. Each getDiscoverBean call reads the bean from the intent
 * again rather than caching it.
 */
package com.lk.xuu.ui.tab2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.RxBus
import com.lk.xuu.R
import com.lk.xuu.bean.DiscoverListBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.event.ShareDiscoverSuccessEvent
import com.lk.xuu.ui.mvp.contract.DiscoverForwardContract.IDiscoverForwardView
import com.lk.xuu.ui.mvp.presenter.DiscoverForwardPresenter
import com.lk.xuu.util.ShareDiscoverUtil

import java.net.URLDecoder

class DiscoverForwardActivity : BasePresenterActivity<DiscoverForwardPresenter, IDiscoverForwardView>(),
        IDiscoverForwardView, View.OnClickListener {

    override fun getArticleId(): String = getDiscoverBean().articleId

    override fun createPresenter() = DiscoverForwardPresenter()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatTextView>(R.id.tv_commit).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { finish() }
        val commentUrl = getDiscoverBean().commentUrl
        // Video posts always show the avatar; other posts show the first of their comma-separated
        // image urls, falling back to the avatar when empty.
        if (!getDiscoverBean().isVideo()) {
            if (commentUrl.isNotEmpty()) {
                // Only the part before the first comma is loaded; for example "a.jpg,b.jpg" loads
                // "a.jpg", and a url without commas loads whole.
                GlideApp.with(this).load(commentUrl.split(",")[0]).into(findViewById<AppCompatImageView>(R.id.iv_original_pic))
            } else {
                GlideApp.with(this).load(getDiscoverBean().avatar).into(findViewById<AppCompatImageView>(R.id.iv_original_pic))
            }
        } else {
            GlideApp.with(this).load(getDiscoverBean().avatar).into(findViewById<AppCompatImageView>(R.id.iv_original_pic))
        }
        // The author name is URL-decoded and prefixed with "@".
        findViewById<AppCompatTextView>(R.id.tv_original_title)
                .text = "@${URLDecoder.decode(getDiscoverBean().userName)}"
        findViewById<AppCompatTextView>(R.id.tv_original_content)
                .text = URLDecoder.decode(getDiscoverBean().content)
    }

    /**
     * Returns the typed text as is, possibly empty; nothing is trimmed or checked here.
     */
    override fun getContent(): String = findViewById<AppCompatEditText>(R.id.et_content).text.toString()


    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_commit -> mPresenter?.doForward()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_discover_forward

    private fun getDiscoverBean(): DiscoverListBean {
        // The cast throws if the activity was started without the article extra, so it must be
        // opened through launch.
        return intent.getParcelableExtra(BUNDLE_ARTICLE) as DiscoverListBean
    }

    override fun forwardSuccess() {
        // The share count is recorded before the event is posted and before the screen closes.
        ShareDiscoverUtil.addShareCount(getDiscoverBean().articleId)
        // The event carries the article id so that listeners can tell which post was shared.
        RxBus.getIntanceBus().post(ShareDiscoverSuccessEvent(getDiscoverBean().articleId, 0))
        finish()
    }


    companion object {

        private val BUNDLE_ARTICLE = "article"

        fun launch(context: Context, discoverListBean: DiscoverListBean) {
            val intent = Intent(context, DiscoverForwardActivity::class.java)
            // The bean goes in as a Parcelable, matching the getParcelableExtra read in
            // getDiscoverBean.
            intent.putExtra(BUNDLE_ARTICLE, discoverListBean)
            context.startActivity(intent)
        }
    }
}
