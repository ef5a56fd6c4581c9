package com.lk.xuu

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.RadioButton
import com.lk.xuu.ui.main.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, as its users would start it here (see README): the backend stand-in is started
 * and the app pointed at it, SplashActivity is launched and the screens the app opens are followed,
 * each saved as a PNG under target/start. A first start shows the guide, then the login screen;
 * with -Dstart.account=<phone>/<password> the user logs in there, the four tabs of MainActivity
 * are shown, and a second start, with that user logged in, goes straight to MainActivity.
 * Not a test: it runs only when asked for by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart {

    private val out = File("target/start")
    private var shots = 0

    private fun save(screen: Activity, name: String) {
        Host.settle()
        val file = File(out, "%02d-%s.png".format(++shots, name))
        Host.screenshot(screen, file)
        println("start: ${screen.javaClass.simpleName} -> $file")
    }

    /** Waits out the splash screen's timer and follows it to the screen it opens. */
    private fun throughSplash(): Activity {
        val splash = Host.start(SplashActivity::class.java)
        save(splash, "splash")
        Host.waitUntil("the splash screen to move on") {
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
        }
        return Host.follow()
    }

    @Test
    fun start() {
        Host.freshBackend()
        out.deleteRecursively()

        val guide = throughSplash()
        save(guide, "guide")
        val pages = guide.findViewById<ViewPager>(R.id.viewPager)
        pages.currentItem = 2
        Host.settle()
        (0 until pages.childCount).map { pages.getChildAt(it).findViewById<View>(R.id.tv_start) }
                .first { it.visibility == View.VISIBLE }.performClick()
        val login = Host.follow()
        save(login, "login")

        val account = System.getProperty("start.account")?.takeIf { it.isNotBlank() } ?: return
        val (phone, password) = account.split("/", limit = 2)
        login.findViewById<View>(R.id.btn_start_login).performClick()
        login.findViewById<AppCompatEditText>(R.id.et_phone).setText(phone)
        login.findViewById<AppCompatEditText>(R.id.et_pwd).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        Host.waitUntil("the login answer") {
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
        }
        val main = Host.follow()
        for ((tab, name) in listOf(R.id.rb_home to "home", R.id.rb_message to "ushow", R.id.rb_discover to "discover", R.id.rb_mine to "mine")) {
            main.findViewById<RadioButton>(tab).performClick()
            Host.settle(1500)
            save(main, "main-$name")
        }

        save(throughSplash(), "logged-in-start")
    }
}
