/*
 * Checks that the logged-in user outlives the UserManager instance. restarted() drops the
 * singleton so that getInstance() builds a new one. That new instance must still find the user
 * Host.loggedIn() set, and after clearUser() the next new one must find none.
 */
package com.lk.xuu.manager

import com.lk.xuu.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {

    @Before
    fun setUp() {
        Host.freshBackend()
    }

    /** A new UserManager, as after the app's process is started again. */
    private fun restarted(): UserManager {
        // Only the static field is reset by reflection, so whatever the new instance finds comes
        // from outside the old one.
        UserManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return UserManager.getInstance()
    }

    @Test
    fun theLoggedInUserIsKeptAcrossRestartsUntilCleared() {
        assertFalse(UserManager.getInstance().isLogin())
        val user = Host.loggedIn()

        val again = restarted()
        assertTrue(again.isLogin())
        assertEquals(user.id, again.currentUser.id)
        assertEquals(user.nickName, again.currentUser.nickName)

        again.clearUser()
        assertNull(restarted().currentUser)
    }
}
