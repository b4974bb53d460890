package br.com.obdavan.app.data

import br.com.obdavan.app.Backend
import br.com.obdavan.app.MillsApp
import br.com.obdavan.app.model.CacheStatus
import br.com.obdavan.app.model.Location
import br.com.obdavan.app.provideRetrofit
import br.com.obdavan.app.provideSyncService
import br.com.obdavan.app.resetCache
import br.com.obdavan.app.waitFor
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** checkUpdate's rule, against the backend stand-in, whose cache was modified at 2026-12-01 10:00:00. */
@RunWith(RobolectricTestRunner::class)
class CacheManagerTest {
    val serverModified = "2026-12-01 10:00:00"

    @Before
    fun setUp() {
        Backend.start()
        resetCache()
    }

    /**
     * checkUpdate answers on another thread, so the manager is returned only after loading ends.
     */
    fun update(): CacheManager {
        val manager = CacheManager()
        manager.checkUpdate()
        waitFor("the update") { !manager.loading }
        return manager
    }

    @Test
    fun freshCompleteCacheFetchesNothing() {
        // This first update runs against the backend with the reset status.
        update()
        CacheManager.locations = listOf(Location(1, "SP", "Campinas", "", "", "", "", "", "", null))
        // The cached status is stamped with the current time.
        CacheManager.cacheStatus = CacheStatus(3600, CacheManager().dateFormatter.format(Date()))
        val manager = CacheManager()
        // Port 1 has no server, so any fetch this manager started would fail and set error.
        manager.service = provideSyncService(provideRetrofit(HttpUrl.parse("http://127.0.0.1:1"), MillsApp.apiClient))
        manager.checkUpdate()
        // loading is read right after the call, so no fetch may have started.
        assertFalse(manager.loading)
        assertNull(manager.error)
    }

    @Test
    fun newerServerDataIsFetched() {
        // A local date one day older than the server's leads to a full fetch.
        CacheManager.cacheStatus = CacheStatus(1, "2026-11-30 10:00:00")
        val manager = update()
        assertNull(manager.error)
        assertEquals(serverModified, CacheManager.cacheStatus.lastUpdated)
        assertEquals(5, CacheManager.products.size)
        assertEquals(listOf(1, 2), CacheManager.highlights.map { it.id })
        assertEquals(listOf(1, 2, 3), CacheManager.categories[0].products.map { it.id })
        assertEquals(2, CacheManager.products.first { it.id == 4 }.categoryId)
        assertEquals(4, CacheManager.posts.size)
    }

    @Test
    fun sameServerDateFetchesNoCatalogue() {
        // A date equal to the server's leads to no catalogue fetch, so products and posts stay as
        // resetCache emptied them.
        CacheManager.cacheStatus = CacheStatus(1, serverModified)
        val manager = update()
        assertNull(manager.error)
        assertTrue(CacheManager.products.isEmpty())
        assertTrue(CacheManager.posts.isEmpty())
    }
}
