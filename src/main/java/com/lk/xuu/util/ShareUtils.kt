package com.lk.xuu.util

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * Shares a web link to one platform through the Umeng share SDK, and holds the texts of the
 * competition shares. The result reaches the listener passed in.
 */
object ShareUtils {

    /**
     * Shares url with its title and description, without a thumbnail.
     */
    fun shareUrl(url: String, title: String?, desc: String?, activity: Activity, platform: SHARE_MEDIA,
                 listener: UMShareListener) {
        share(activity, platform, createWeb(url, title, desc), listener)
    }

    /**
     * Shares url with its title and description, and image as the thumbnail (the callers pass a
     * cover, an avatar or a frame of the video).
     */
    fun shareUrl(url: String, title: String?, desc: String?, image: UMImage, activity: Activity,
                 platform: SHARE_MEDIA, listener: UMShareListener) {
        val web = createWeb(url, title, desc)
        web.setThumb(image)
        share(activity, platform, web, listener)
    }

    /** Title of a shared competition video, e.g. "我是小明，正在参加街舞大赛，快来为我pick吧". */
    fun shareCompetitionTitle(userName: String?, contestName: String?): String {
        return "我是${userName ?: ""}，正在参加${contestName ?: ""}，快来为我pick吧"
    }

    /** Description of a shared competition video. */
    fun shareCompetitionDesc(contestName: String?): String {
        return "${contestName ?: ""}火热进行中，精彩视频等你来pick"
    }

    /** Title of a shared competition page, name being the competition's name. */
    fun shareCompetitionDetailTitle(name: String): String {
        return "${name}火热进行中，快来围观"
    }

    /** Description of a shared competition page. */
    fun shareCompetitionDetailDesc(): String {
        return "参加赛道赢奖励"
    }

    private fun createWeb(url: String, title: String?, desc: String?): UMWeb {
        val web = UMWeb(url)
        web.setTitle(title ?: "")
        web.setDescription(desc ?: "")
        return web
    }

    private fun share(activity: Activity, platform: SHARE_MEDIA, web: UMWeb, listener: UMShareListener) {
        ShareAction(activity)
            .setPlatform(platform)
            .withMedia(web)
            .setCallback(listener)
            .share()
    }

    /**
     * A share listener for callers that only act on a finished share: start, error and cancel do
     * nothing, and onResult is left to the subclass.
     */
    abstract class SimpleUMShareListener : UMShareListener {

        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }
    }
}
