package com.lk.xuu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.support.v4.content.FileProvider
import android.view.MotionEvent
import android.view.View
import backend.BackendServer
import com.bumptech.glide.Glide
import com.lk.baselib.common.UrlConstainer
import com.lk.baselib.util.ExitUtils
import com.lk.baselib.util.RxBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.lk.xuu.bean.UserBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * The host's side of running the app under Robolectric: the backend stand-in the app is pointed
 * at, starting screens, following the screens the app opens, waiting for answers and saving what
 * a screen shows.
 */
object Host {

    private var server: BackendServer? = null
    private var port = 0

    /**
     * A server holding the seed data again, on the port the app is pointed at, and no user logged
     * in. The app's setting, UrlConstainer.baseUrl, points at it; the other hosts the code names
     * (placeholders such as app.sample-host.example, and the upload host) follow the same setting,
     * as a proxy would send them there.
     */
    fun freshBackend(): BackendServer {
        server?.stop()
        val started = BackendServer.start(port)
        port = started.port()
        UrlConstainer.baseUrl = "http://127.0.0.1:$port/"
        ProxySelector.setDefault(FollowBaseUrl)
        server = started
        UserManager.getInstance().clearUser()
        // What a new process starts without: FileProvider's and Glide's folders (each test has its
        // own), the screens ExitUtils keeps and the subscriptions RxBus keeps for them. The last
        // Glide is dropped, not shut down: answers still in flight for the test before reach its
        // screens, whose requests load with the Glide they started with.
        field(Glide::class.java, "glide").set(null, null)
        field(FileProvider::class.java, "sCache").get(null).let { (it as MutableMap<*, *>).clear() }
        field(ExitUtils::class.java, "sActivityStack").set(ExitUtils, null)
        field(RxBus::class.java, "subscriptions").get(RxBus.getIntanceBus()).let { kept ->
            (kept as MutableMap<*, *>).keys.toList().forEach { RxBus.getIntanceBus().unSubscribe(it) }
        }
        return started
    }

    private fun field(cls: Class<*>, name: String) = cls.getDeclaredField(name).apply { isAccessible = true }

    private object FollowBaseUrl : ProxySelector() {
        override fun select(uri: URI): List<Proxy> {
            val base = URI(UrlConstainer.baseUrl)
            return if (uri.host == base.host) listOf(Proxy.NO_PROXY)
            else listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(base.host, base.port)))
        }

        override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
    }

    /** Logs a seeded user in through the app's own API and UserManager, as a past login left it. */
    fun loggedIn(phone: String = "13800000001", password: String = "123456"): UserBean {
        val user = RestClient.getInstance().Api().doLogin(phone, password).blockingFirst().info
        UserManager.getInstance().currentUser = user
        return user
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the screen the app asked for last, as Android would. */
    fun follow(): Activity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: throw AssertionError("the app opened no screen")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return start(cls, intent)
    }

    /** Lets the main thread run until the condition holds (answers arrive from other threads). */
    fun waitUntil(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Runs the main thread until nothing is left to do for a while. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Touches the middle of the control's place in its window, as a finger does: the touch goes to
     * the window, so a control clipped by its frame or laid out off the screen doesn't get it. The
     * screen is laid out first, as it is drawn before a finger can touch it.
     */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Saves what the activity's window shows as a PNG. */
    fun screenshot(activity: Activity, file: File) {
        val view: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
