package br.com.obdavan.app

import android.support.v7.widget.Toolbar
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Test
    fun startsHomeWithCustomActionBar() {
        assertTrue(RuntimeEnvironment.getApplication() is MillsApp)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val customView = activity.supportActionBar!!.customView
        assertNotNull(customView)
        assertTrue(customView.parent is Toolbar)
    }
}
