/*
 * Checks search from the home screen's SearchView through the results list to a product screen,
 * then performSearch alone, then the arithmetic of the score extension. The tests that use
 * activities call startHome first, because the search reads the cache that startHome's sync fills.
 */
package br.com.obdavan.app

import android.support.v7.widget.SearchView
import br.com.obdavan.app.extensions.score
import br.com.obdavan.app.ui.SearchResultsItemViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Test
    fun homeSearchListsBestMatchesFirst() {
        val home = startHome()
        val searchView = home.window.decorView.find(SearchView::class.java)!!
        searchView.setQuery("mastro", true)
        val results = follow(home, SearchResultsActivity::class.java)
        val list = results.recyclerView
        assertEquals(2, list.adapter!!.itemCount)
        // row() scrolls each row into view and waits for its view holder, so neither lookup
        // returns null.
        val names = (0..1).map { (list.getChildViewHolder(list.row(it)) as SearchResultsItemViewHolder).textView.text }
        assertEquals(listOf("Plataforma de Mastro", "Plataforma Tesoura"), names)
        list.row(1).performClick()
        // The second row, "Plataforma Tesoura", must start the next screen with product id 1; a
        // missing extra would read as the default 0.
        assertEquals(1, shadowOf(results).nextStartedActivity.getIntExtra(results.getString(R.string.product_id), 0))
    }

    @Test
    fun performSearchSumsTokensAndDropsNonMatches() {
        startHome()
        // The activity is only constructed, never launched, so the test uses only its query and
        // performSearch.
        val search = SearchResultsActivity()
        // A tab separates the two tokens, and each product's scores for them are summed.
        search.query = "Tesoura\tmastro"
        assertEquals(listOf(1, 3), search.performSearch().map { it.id })
        search.query = "guindaste"
        assertTrue(search.performSearch().isEmpty())
    }

    @Test
    fun scoreRewardsExactConsecutiveAndWordStartMatches() {
        assertEquals(1.0, "hello".score("hello"), 0.0)
        assertEquals(0.0, "hello".score("hex"), 0.0)
        assertEquals(0.0, "hello".score(""), 0.0)
        // Consecutive characters score 0.8 each, gapped ones 0.2; a matching first character adds 0.15.
        assertEquals(0.71, "hello".score("he"), 1e-9)
        // Traced: h matches consecutively for 0.8 and l after a gap for 0.2; 0.5 × (1.0/5 + 1.0/2)
        // = 0.35, and the matching first character adds 0.15, giving 0.5.
        assertEquals(0.5, "hello".score("hl"), 1e-9)
        // A character that starts a word scores 0.8 more.
        assertEquals(0.5 * (1.0 / 9 + 1.0), "big hello".score("h"), 1e-9)
        assertEquals(0.5 * (0.2 / 9 + 0.2), "bigxhello".score("h"), 1e-9)
        // Case matters only for the same-case bonus.
        assertEquals(0.5 * (1.4 / 5 + 1.4 / 2) + 0.15, "hello".score("HE"), 1e-9)
    }

    @Test
    fun fuzzinessToleratesMissingCharacters() {
        // With a fuzziness, "hex" no longer scores 0: h and e give 1.6, averaged over 5 and 3
        // characters, and the one missing x divides that by 1.5 at fuzziness 0.5 and by 2.0 at
        // 0.0.
        assertEquals((0.5 * (1.6 / 5 + 1.6 / 3)) / 1.5 + 0.15, "hello".score("hex", 0.5), 1e-9)
        assertEquals((0.5 * (1.6 / 5 + 1.6 / 3)) / 2.0 + 0.15, "hello".score("hex", 0.0), 1e-9)
    }
}
