/*
 * These tests drive the video picker against Gallery, a content provider registered under the
 * "media" authority that serves only the rows a test puts in it. Gallery.add writes a real file,
 * gives Robolectric's metadata retriever shadow its duration and inserts a row through the content
 * resolver, so the row reaches insert here. query hands the rows back newest first. openPicker
 * starts the picker through Host and waits until the grid holds as many cells as videos were
 * added, and tapVideo clicks the selection control inside one of those cells.
 */
package com.lk.xuu.video.activity

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore.Video.Media
import android.view.View
import android.widget.GridView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionVideoSelectedInfo
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.lang.ref.WeakReference

/** The host's gallery: the MediaStore provider ("media") with the videos a test puts in it. */
class Gallery : ContentProvider() {
    /**
     * Rows in insertion order; a row's position plus one is its _ID and the id in the uri that
     * insert returns.
     */
    private val rows = ArrayList<ContentValues>()

    /** Puts a video file of that length (and size) into the gallery, as the camera app would; gives its path. */
    fun add(name: String, durationMs: Int, bytes: Int = 4096): String {
        val file = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name)
        // The bytes depend on the index and the name's length, so files with names of different
        // lengths differ in content; "first.mp4" (9 chars) starts 9, 16, 23, and toByte wraps
        // values past 127.
        file.writeBytes(ByteArray(bytes) { (it * 7 + name.length).toByte() })
        // Robolectric's shadow retriever will then report this duration, in milliseconds as a
        // string, for this path.
        ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        context!!.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(Media.DATA, file.path)
            put(Media.DURATION, durationMs)
            // DATE_ADDED is the row count before this insert (0 for the first video, 1 for the
            // second), so a later add counts as newer and query puts it first.
            put(Media.DATE_ADDED, rows.size)
        })
        return file.path
    }

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.add(ContentValues(values).apply { put(Media._ID, rows.size + 1) })
        // After the add, rows.size equals the new row's _ID.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    /**
     * Selection, arguments and sort order are ignored: every row is returned.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                // Each row yields the projection's columns in order, with null for a column it
                // lacks; a null projection ends in a NullPointerException.
                rows.sortedByDescending { it.getAsInteger(Media.DATE_ADDED) }.forEach { row -> addRow(projection!!.map { row.get(it) }) }
            }

    /**
     * Type, update and delete do nothing: no type, and zero rows changed.
     */
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * MediaStore's uris use the "media" authority, so the app's resolver calls on
         * Media.EXTERNAL_CONTENT_URI reach this provider.
         */
        fun open(): Gallery = Robolectric.setupContentProvider(Gallery::class.java, "media")
    }
}

/** The picker as the app opens it, once it shows the gallery's videos. */
fun openPicker(type: String, contestId: String, videos: Int): VideoSelectActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), VideoSelectActivity::class.java)
            .putExtra("video_type", type).putExtra("competition_id", contestId)
    val picker = Host.start(VideoSelectActivity::class.java, intent)
    // childCount counts the cells laid out, so this waits until the grid shows exactly `videos`
    // cells.
    Host.waitUntil("the gallery") { picker.findViewById<GridView>(R.id.gridViewVideo).childCount == videos }
    return picker
}

fun VideoSelectActivity.tapVideo(position: Int) =
        findViewById<GridView>(R.id.gridViewVideo).getChildAt(position).findViewById<View>(R.id.is_true).performClick()

@RunWith(RobolectricTestRunner::class)
class VideoSelectActivityTest {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    /** G1: the gallery's videos, newest first; a tap selects one, a second tap drops it; next opens the editor. */
    @Test
    fun picksVideosFromTheGalleryForTheEditor() {
        val gallery = Gallery.open()
        val first = gallery.add("first.mp4", 5000)
        gallery.add("second.mp4", 72000)
        val picker = openPicker("1", "", 2)
        val grid = picker.findViewById<GridView>(R.id.gridViewVideo)
        // second.mp4 was added last, so it is cell 0; 72000 ms is 72 s, shown as "01:12".
        assertEquals("01:12", grid.getChildAt(0).text(R.id.tv_duration))
        assertEquals(View.GONE, picker.findViewById<View>(R.id.lLayoutSelected).visibility)
        // Cell 1 (first.mp4) is selected, then cell 0 (second.mp4) is selected and dropped again,
        // leaving first.mp4 alone.
        picker.tapVideo(1)
        picker.tapVideo(0)
        picker.tapVideo(0)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.lLayoutSelected).visibility)

        picker.findViewById<View>(R.id.tv_next).performClick()
        val editor = started()
        assertEquals(VideoEditActivity::class.java.name, editor.component!!.className)
        // Only first.mp4 remains, with its 5000 ms duration and its path in both other fields.
        assertEquals(listOf(CompetitionVideoSelectedInfo(first, 5000, first)),
                editor.getParcelableArrayListExtra<CompetitionVideoSelectedInfo>("selectedVideo"))
        assertEquals("1", editor.getStringExtra("video_type"))
    }

    /** G1: a picker the system has destroyed (to be made again) is let go, not kept for a later release. */
    @Test
    fun aDestroyedPickerIsLetGo() {
        Gallery.open().add("first.mp4", 5000)
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoSelectActivity::class.java)
                .putExtra("video_type", "1").putExtra("competition_id", "")
        // Only a weak reference is kept to the activity, taken after it has gone through pause,
        // stop and destroy.
        val picker = WeakReference(Robolectric.buildActivity(VideoSelectActivity::class.java, intent).setup().pause().stop().destroy().get())
        // gc runs on each check, so the wait ends only once nothing else holds the destroyed
        // picker.
        Host.waitUntil("the picker let go") { System.gc(); picker.get() == null }
    }
}
