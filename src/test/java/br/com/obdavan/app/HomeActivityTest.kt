/*
 * Robolectric tests of the home screen: its custom action bar view, the list a sync fills, and the
 * error alert when sync fails. The failure test swaps MillsApp.syncService for one aimed at a port
 * with nothing listening and restores it in finally, so later tests keep the working service even
 * if an assertion fails.
 */
package br.com.obdavan.app

import android.support.v7.widget.Toolbar
import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.ui.ListItemViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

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

    @Test
    fun syncFillsHomeList() {
        val home = startHome()
        val list = home.recyclerView
        // Five rows: three categories, the highlight carousel with products 1 and 2, and the
        // locations link.
        assertEquals(5, list.adapter!!.itemCount)
        val names = (0..2).map { (list.getChildViewHolder(list.row(it)) as ListItemViewHolder).textView.text }
        assertEquals(listOf("Plataformas Elevatórias", "Andaimes", "Serviços"), names)
        val highlight = list.getChildViewHolder(list.row(3)) as HighlightListViewHolder
        assertEquals(listOf(1, 2), highlight.adapter.items.map { it.id })
        assertTrue(list.getChildViewHolder(list.row(4)) is LocationLinkViewHolder)
    }

    @Test
    fun failedSyncShowsErrorAlert() {
        // Binds a free port and closes it at once, leaving a local port with nothing listening.
        val deadPort = ServerSocket(0).use { it.localPort }
        val workingService = MillsApp.syncService
        MillsApp.syncService = provideSyncService(retrofitAt(deadPort))
        try {
            // The cache is reset first so the empty category count comes from the failed sync, not
            // from data an earlier test loaded.
            resetCache()
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            waitFor("the error alert") { alertMessage() == "Erro ao carregar dados" }
            assertEquals(0, CacheManager.categories.size)
            // Even after a failed sync the list still has an adapter.
            assertNotNull(home.recyclerView.adapter)
        } finally {
            MillsApp.syncService = workingService
        }
    }
}
