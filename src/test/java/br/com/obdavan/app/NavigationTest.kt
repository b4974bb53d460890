/*
 * Robolectric tests of behaviour shared by the navigation screens: post shortcuts in home's menu,
 * the broadcast receivers screens register, and the action bar title and up navigation. The title
 * helper reads the text view inside the action bar's custom view, so it needs a screen that set
 * one.
 */
package br.com.obdavan.app

import android.content.Intent
import android.support.v4.app.NavUtils
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.view.menu.MenuBuilder
import android.widget.TextView
import br.com.obdavan.app.data.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    fun titleOf(screen: BaseNavigationActivity) =
            (screen.supportActionBar!!.customView.findViewById(R.id.text) as TextView).text.toString()

    @Test
    fun postShortcutOpensItsPage() {
        val home = startHome()
        val menu = MenuBuilder(home)
        home.onCreateOptionsMenu(menu)
        // Three fixed menu items carry the titles of the first three cached posts; choosing the
        // second opens a web view screen titled with it and loading the post's page.
        val items = listOf(R.id.item1, R.id.item2, R.id.item3).map { menu.findItem(it) }
        assertEquals(listOf("Nova filial em Campinas", "Segurança em altura", "Feira da construção"), items.map { it.title })
        assertTrue(items.all { it.isVisible })
        menu.performIdentifierAction(R.id.item2, 0)
        val page = follow(home, WebViewActivity::class.java)
        assertEquals("Segurança em altura", titleOf(page))
        assertEquals("${MillsApp.baseUrl}/Posts/view/12", shadowOf(page.webView).lastLoadedUrl)

        // With two posts left, updating the menu hides the third item while the item itself stays
        // in the menu.
        CacheManager.posts = CacheManager.posts.take(2)
        home.updateMenuWithPosts(menu)
        assertEquals(listOf(true, true, false), items.map { it.isVisible })
    }

    @Test
    fun closedScreensLeaveNoReceivers() {
        val home = startHome()
        // Reads LocalBroadcastManager's private receiver map by reflection; at this point it must
        // hold home's receiver alone.
        val receivers = ReflectionHelpers.getField<Map<*, *>>(LocalBroadcastManager.getInstance(home), "mReceivers")
        assertEquals(setOf(home.receiver), receivers.keys)
        // A category screen and a locations screen are set up and destroyed; the map must again
        // hold home's receiver alone, so whatever these screens register has to be gone after
        // destroy.
        Robolectric.buildActivity(CategoryActivity::class.java,
                Intent(home, CategoryActivity::class.java).putExtra(home.getString(R.string.category_id), 1)).setup().destroy()
        CacheManager.locations = listOf()
        Robolectric.buildActivity(LocationsActivity::class.java).setup().destroy()
        assertEquals(setOf(home.receiver), receivers.keys)
    }

    @Test
    fun productTitleInActionBarAndHomeItemGoesUp() {
        val home = startHome()
        home.recyclerView.row(0).performClick()
        val category = follow(home, CategoryActivity::class.java)
        category.recyclerView.row(0).performClick()
        val product = follow(category, ProductActivity::class.java)
        assertEquals("Plataforma Tesoura", titleOf(product))

        val menu = MenuBuilder(product)
        product.onCreateOptionsMenu(menu)
        // Up goes to the parent that the manifest names; without one this throws.
        product.onOptionsItemSelected(menu.findItem(R.id.home))
        // The parent named for the product screen is home, not the category it was opened from.
        assertEquals(HomeActivity::class.java.name, NavUtils.getParentActivityIntent(product)!!.component!!.className)

        // The category screen instead finishes itself when the home item is selected.
        assertFalse(category.isFinishing)
        category.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(category.isFinishing)
    }
}
