package com.lk.baselib.ui.base

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.lk.baselib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun webActivityStartsWithItsLayoutUnderTheToolbar() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BaseWebActivity::class.java)
                .putExtra(BaseWebActivity.WEB_URL, "http://127.0.0.1/page")
                .putExtra(BaseWebActivity.WEB_TITLE, "协议")
        val activity = Robolectric.buildActivity(BaseWebActivity::class.java, intent).setup().get()

        assertEquals(View.VISIBLE, activity.mToolbar.visibility)
        assertEquals("协议", activity.mToolbar.title)
        val web = activity.findViewById<WebView>(R.id.web)
        assertNotNull(activity.findViewById<View>(R.id.progressBar))
        assertEquals("http://127.0.0.1/page", shadowOf(web).lastLoadedUrl)
    }
}
