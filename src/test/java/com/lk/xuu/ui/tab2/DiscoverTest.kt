/*
 * Covers the discover tab, which MainActivity hosts under tag tab2, with a backend reset and a
 * logged-in user before every test. page switches the tab's pager and returns the list fragment
 * behind it. detail opens the first hot post. choose picks an entry from the list dialog shown
 * last. Each test acts through real views, then compares rows, started intents or toasts with what
 * the discover API reports for this user. The two final tests build ReleaseTextActivity directly,
 * so they can recreate it between a request and its answer.
 */
package com.lk.xuu.ui.tab2

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.ui.FeedSteps.api
import com.lk.xuu.ui.FeedSteps.grantAfterRecreation
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.rows
import com.lk.xuu.ui.FeedSteps.rowsOf
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
import com.lk.xuu.ui.main.MainActivity
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import com.lk.xuu.util.ShareDialog
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder

/** The discover tab: feeds (E1), hot searches (E2), a post's page (E3), like (E4), comment (E5),
 *  forward (E6), share (E7), delete (E8) and publish (E9). */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {

    private lateinit var main: MainActivity
    private lateinit var me: String

    @Before
    fun setUp() {
        Host.freshBackend()
        me = Host.loggedIn().id
        main = Host.start(MainActivity::class.java)
        main.findViewById<View>(R.id.rb_discover).performClick()
        Host.settle()
    }

    /**
     * The root view of the tab2 fragment, looked up again on every use.
     */
    private val disc get() = main.supportFragmentManager.findFragmentByTag("tab2")!!.view!!

    /**
     * Sets the pager to page i and settles, then returns that page's list. Page 0 is the followed
     * feed and page 1 is the hot feed.
     */
    private fun page(i: Int): BaseListFragment<*, *, *> {
        val pager = disc.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = i
        Host.settle()
        return (pager.adapter as FragmentStatePagerAdapter).getItem(i) as BaseListFragment<*, *, *>
    }

    /**
     * Fetches up to 100 hot posts, so that post can find any post by articleId and throw if it is
     * gone.
     */
    private fun hot() = api().discoverHotV2(me, "", 1, 100).blockingFirst().info
    private fun post(id: String) = hot().first { it.articleId == id }
    /**
     * The user names of rows 0 until n of a list.
     */
    private fun names(list: BaseListFragment<*, *, *>, n: Int) = (0 until n).map { list.mRecyclerView.row(it).text(R.id.tv_user_name) }

    /** Picks item i of the list dialog shown last. */
    private fun choose(i: Int) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last().listView.performItemClick(null, i, 0)

    /** Opens the first hot post's page. */
    private fun detail(): DiscoverDetailActivity {
        val hot = page(1)
        rows(hot)
        hot.mRecyclerView.row(0).performClick()
        return Host.follow() as DiscoverDetailActivity
    }

    @Test
    fun feedsShowFollowedAndHotPostsAndHotUsersAndPlayMedia() {
        val users = api().discoverHotUser().blockingFirst().info
        val strip = disc.findViewById<RecyclerView>(R.id.recyclerViewHotUser)
        // More than one tile is needed, because tile 0 is the fixed ranking entry and the hot
        // users follow it.
        Host.waitUntil("the hot users") { strip.adapter!!.itemCount > 1 }
        val tiles = rowsOf(strip).map { it.text(R.id.tv_nick_name) }
        // The tiles show the ranking label, then as many hot users as fit. The expected list is
        // cut to tiles.size - 1 to match.
        assertEquals(listOf("热搜榜") + users.map { it.nickName }.take(tiles.size - 1), tiles)
        rowsOf(strip)[1].performClick()
        assertEquals(PersonCenterActivity::class.java.name, started().component!!.className)
        val followed = api().discoverFollowV2(me, 1, 10, "").blockingFirst().info
        val follow = page(0)
        rows(follow, followed.size)
        assertEquals(followed.map { it.userName }, names(follow, followed.size))
        val posts = hot().take(10)
        val hot = page(1)
        rows(hot, 10)
        assertEquals(posts.map { it.userName }, names(hot, 10))
        // The first video post shows only its iv_video thumbnail until tapped, and the player
        // views stay gone. Tapping the thumbnail opens VideoPlayActivity with that post's URL.
        val v = posts.indexOfFirst { it.isVideo() }
        val row = hot.mRecyclerView.row(v)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.iv_video, R.id.video_item_player, R.id.videoView).map { row.findViewById<View>(it).visibility })
        row.findViewById<View>(R.id.thumbImage).performClick()
        val player = (Host.follow() as VideoPlayActivity).findViewById<GSYVideoView>(R.id.videoView)
        assertEquals(posts[v].videoUrl, player.originUrl)
        // a row that showed photos, bound again to a post without any (as a recycled row is), shows none
        val photos = hot.mRecyclerView.row(0)
        (hot.mAdapter.data as MutableList<Any>)[0] = hot().first { !it.isVideo() && !it.isForward && it.commentUrl.isEmpty() }
        hot.mAdapter.onBindViewHolder(hot.mRecyclerView.getChildViewHolder(photos) as BaseViewHolder, 0)
        assertEquals(0, photos.findViewById<BGANinePhotoLayout>(R.id.photoLayout).itemCount)
    }

    @Test
    fun hotSearchesRankAndSearchPosts() {
        rowsOf(disc.findViewById(R.id.recyclerViewHotUser))[0].performClick()
        val ranking = Host.follow() as HotSearchNameActivity
        val names = api().discoverHotSearchName().blockingFirst().info
        val list = ranking.findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitUntil("the ranking") { list.adapter!!.itemCount == names.size }
        val top = list.row(0)
        // The top ranking row must read rank "1" and the first search name from the server.
        assertEquals(listOf("1", names[0].searchName), listOf(top.text(R.id.tv_rank), top.text(R.id.tv_name)))
        top.performClick()
        val search = Host.follow() as DiscoverSearchActivity
        val found = api().discoverHotV2(me, names[0].searchName, 1, 10).blockingFirst().info
        val results = search.supportFragmentManager.findFragmentByTag("discover_list") as BaseListFragment<*, *, *>
        rows(results, found.size)
        assertEquals(found.map { it.articleId }, results.mAdapter.data.map { (it as com.lk.xuu.bean.DiscoverListBean).articleId })
        // the screen's search and the one above each raise the word's count
        assertEquals("${names[0].hotNum.toInt() + 2}", api().discoverHotSearchName().blockingFirst().info[0].hotNum)
    }

    @Test
    fun postPageShowsThePostAndItsCommentsAndCommentsAndRepliesReachTheServer() {
        val page = detail()
        val first = hot()[0]
        assertEquals(URLDecoder.decode(first.content), page.findViewById<TextView>(R.id.tv_content).text.toString())
        // The page's pager item 1 is the comment list. The item at index 2 is the like list used
        // further down.
        val comments = (page.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter).getItem(1) as DiscoverCommentFragment
        val old = api().discoverComment(me, first.articleId, 1, 10).blockingFirst().info
        rows(comments, old.size)
        assertEquals(old.map { it.commentName }, old.indices.map { comments.mRecyclerView.row(it).text(R.id.tv_name) })
        page.findViewById<View>(R.id.tv_comment_bottom).performClick()
        // The empty commit is not sent. "说得好" is then expected at row 0, above the old comments.
        commit(page, "")
        commit(page, "说得好")
        Host.waitUntil("the new comment") { comments.mRecyclerView.row(0).text(R.id.tv_content) == "说得好" }
        // Row 1 is old[0], shifted by the new comment. Tapping it opens the reply dialog, and the
        // reply must add a row to its sub-comment list.
        comments.mRecyclerView.row(1).performClick()
        commit(page, "同意")
        Host.waitUntil("the reply") { rowsOf(comments.mRecyclerView.row(1).findViewById(R.id.rv_sub_comment)).size > old[0].replyCommentVoList.size }
        // The comment and the reply together raise the post's count by two.
        assertEquals("${first.commentCount.toInt() + 2}", post(first.articleId).commentCount)
    }

    @Test
    fun aCommentersAvatarOpensTheirPage() {
        val comments = (detail().findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter).getItem(1) as DiscoverCommentFragment
        rows(comments)
        comments.mRecyclerView.row(0).findViewById<View>(R.id.iv_head).performClick()
        assertEquals(PersonCenterActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun anAvatarInTheLikeListOpensTheirPage() {
        val pager = detail().findViewById<ViewPager>(R.id.viewPager)
        // The pager is moved to item 2 before that page's like list is read.
        pager.currentItem = 2
        val likes = (pager.adapter as FragmentPagerAdapter).getItem(2) as DiscoverLikeFragment
        rows(likes)
        likes.mRecyclerView.row(0).findViewById<View>(R.id.iv_head).performClick()
        assertEquals(PersonCenterActivity::class.java.name, started().component!!.className)
    }

    /** Types text into the comment dialog shown last and commits it (an empty text is not sent). */
    private fun commit(page: DiscoverDetailActivity, text: String) {
        Host.settle()
        val dialog = page.supportFragmentManager.findFragmentByTag("commentDialog")!!.view!!
        dialog.findViewById<EditText>(R.id.et_content).setText(text)
        dialog.findViewById<View>(R.id.tv_commit).performClick()
        Host.settle()
    }

    @Test
    fun likeCountsOnceAndTheFeedFollowsALikeOnThePostPage() {
        val list = page(1)
        val row = rows(list)[0]
        val first = hot()[0]
        row.findViewById<View>(R.id.tv_like).performClick()
        Host.waitUntil("the like") { row.text(R.id.tv_like) == "${first.likeCount.toInt() + 1}" }
        assertTrue(post(first.articleId).isLike)
        // A second like is refused with a toast.
        row.findViewById<View>(R.id.tv_like).performClick()
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "已经赞过了" }
        val second = hot()[1]
        // Liking on the post page, through tv_Like, must also update row 1 of the hot list and the
        // server count.
        list.mRecyclerView.row(1).performClick()
        (Host.follow() as DiscoverDetailActivity).findViewById<View>(R.id.tv_Like).performClick()
        Host.waitUntil("the like from the post page") { list.mRecyclerView.row(1).text(R.id.tv_like) == "${second.likeCount.toInt() + 1}" }
        assertEquals("${second.likeCount.toInt() + 1}", post(second.articleId).likeCount)
    }

    @Test
    fun forwardAddsMyPostAndCountsTheShare() {
        val first = hot()[0]
        rows(page(1))[0].findViewById<View>(R.id.tv_share).performClick()
        // Item 0 of the share dialog opens the forward screen. That screen must show the original
        // text and load the post's first picture.
        choose(0)
        val forward = Host.follow() as DiscoverForwardActivity
        assertEquals(URLDecoder.decode(first.content), forward.findViewById<TextView>(R.id.tv_original_content).text.toString())
        Host.waitUntil("the post's first picture") { forward.findViewById<ImageView>(R.id.iv_original_pic).drawable != null }
        // The text contains '%' and '+', which checks that URL-encoding round-trips into topic.
        // The forward is stored with the original post as its sourceId.
        forward.findViewById<EditText>(R.id.et_content).setText("满分100%的歌+推荐")
        forward.findViewById<View>(R.id.tv_commit).performClick()
        Host.waitUntil("the forward") { forward.isFinishing }
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast())
        val mine = api().discoverMine(me, me, 1, 10).blockingFirst().info[0]
        assertEquals(listOf("满分100%的歌+推荐", first.articleId), listOf(URLDecoder.decode(mine.topic), mine.sourceId))
        Host.waitUntil("the share count") { post(first.articleId).shareCount == "${first.shareCount.toInt() + 1}" }
    }

    @Test
    fun shareOutsideCountsOnTheServerAndInTheFeed() {
        val first = hot()[0]
        val row = rows(page(1))[0]
        row.findViewById<View>(R.id.tv_share).performClick()
        // Item 1 opens the outside share dialog. A QQ share must add one to the shown count and to
        // the server count.
        choose(1)
        Host.settle()
        (main.supportFragmentManager.findFragmentByTag("share") as ShareDialog).view!!.findViewById<View>(R.id.tv_qq).performClick()
        val shares = "${first.shareCount.toInt() + 1}"
        Host.waitUntil("the shown share") { row.text(R.id.tv_share) == shares }
        Host.waitUntil("the share on the server") { post(first.articleId).shareCount == shares }
    }

    @Test
    fun onlyMyPostsCanBeDeleted() {
        val list = page(1)
        val posts = hot().take(3)
        rows(list, 3)
        // iv_operation is visible only on rows whose post belongs to this user. The test needs at
        // least one of the first three posts to be this user's.
        assertEquals(posts.map { if (it.userId == me) View.VISIBLE else View.GONE },
                (0..2).map { list.mRecyclerView.row(it).findViewById<View>(R.id.iv_operation).visibility })
        val mine = posts.indexOfFirst { it.userId == me }
        list.mRecyclerView.row(mine).findViewById<View>(R.id.iv_operation).performClick()
        Host.settle()
        // The operation sheet is tagged "operation" in the list's fragment manager. Deleting must
        // remove the post from the list and from the server.
        list.fragmentManager!!.findFragmentByTag("operation")!!.view!!.findViewById<View>(R.id.tv_del).performClick()
        Host.waitUntil("the removal") { list.mAdapter.data.none { (it as com.lk.xuu.bean.DiscoverListBean).articleId == posts[mine].articleId } }
        assertFalse(hot().any { it.articleId == posts[mine].articleId })
    }

    @Test
    fun publishSendsTheTextAndTheCameraPhoto() {
        // Both permissions are granted up front, so adding a photo goes straight to the chooser
        // instead of a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        disc.findViewById<View>(R.id.iv_release).performClick()
        val release = Host.follow() as ReleaseTextActivity
        // Committing with nothing entered is refused with a toast.
        release.findViewById<View>(R.id.tv_commit).performClick()
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "发布内容不能为空" }
        (release.findViewById<RecyclerView>(R.id.sortable_nine_layout).row(0) as ViewGroup).getChildAt(0).performClick()
        choose(0)
        val camera = shadowOf(release).nextStartedActivityForResult.intent
        // the camera writes the photo where the FileProvider uri points: <external cache>/image/...
        java.io.File(release.externalCacheDir, camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(ByteArray(100))
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null)
        release.findViewById<EditText>(R.id.et_content).setText("今天天气真好")
        Thread.sleep(2000) // the screen takes one commit each 2 s
        release.findViewById<View>(R.id.tv_commit).performClick()
        Host.waitUntil("the post") { release.isFinishing }
        // The screen returns the new articleId, which must be the newest entry in this user's own
        // posts. The photo read back from commentUrl must be 100 bytes.
        val id = shadowOf(release).resultIntent.getStringExtra("articleId")
        val mine = api().discoverMine(me, me, 1, 10).blockingFirst().info[0]
        assertEquals(id, mine.articleId)
        assertEquals("今天天气真好", URLDecoder.decode(mine.content))
        assertEquals(100, java.net.URL(mine.commentUrl).readBytes().size)
    }

    /** Touches the publish screen's "add a photo" cell. */
    private fun addPhoto(release: Activity) =
            (release.findViewById<RecyclerView>(R.id.sortable_nine_layout).row(0) as ViewGroup).getChildAt(0).performClick()

    @Test
    fun permissionAnswerAfterThePublishScreensRecreationIsNoCrash() {
        // setup takes the activity through create, start and resume. grantAfterRecreation is then
        // expected to recreate it and answer the permission request, leaving it running.
        val controller = Robolectric.buildActivity(ReleaseTextActivity::class.java).setup()
        addPhoto(controller.get())
        assertFalse(controller.grantAfterRecreation().isFinishing)
    }

    @Test
    fun cameraPhotoOutlivesThePublishScreensRecreation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(ReleaseTextActivity::class.java).setup()
        addPhoto(controller.get())
        choose(0)
        val camera = shadowOf(controller.get()).nextStartedActivityForResult.intent
        java.io.File(controller.get().externalCacheDir, camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(ByteArray(100))
        // Recreating the screen between the camera request and its result must keep the photo, so
        // the new instance holds one selected image.
        controller.recreate()
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null)
        assertEquals(1, controller.get().getSelectImage().size)
    }
}
