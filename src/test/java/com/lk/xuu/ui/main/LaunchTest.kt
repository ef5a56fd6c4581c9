/*
 * Checks where the splash screen routes on successive starts within one test: the guide first,
 * then login, and MainActivity once a user is logged in.
 */
package com.lk.xuu.ui.main

import android.app.Activity
import com.lk.xuu.Host
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A1: the splash screen routes to the guide once, then to login or, logged in, to the main tabs. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun setUp() {
        Host.freshBackend()
    }

    /**
     * Starts SplashActivity, waits until its timer has asked for another screen, then starts that
     * one and returns its class.
     */
    private fun launch(): Class<out Activity> {
        Host.start(SplashActivity::class.java)
        Host.waitUntil("the splash timer") {
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
        }
        return Host.follow().javaClass
    }

    @Test
    fun splashRoutesToGuideOnceThenLoginOrMain() {
        assertEquals(GuideActivity::class.java, launch())
        // The second start skips the guide, so the first one is remembered beyond the splash
        // activity.
        assertEquals(LoginActivity::class.java, launch())
        Host.loggedIn()
        assertEquals(MainActivity::class.java, launch())
    }
}
