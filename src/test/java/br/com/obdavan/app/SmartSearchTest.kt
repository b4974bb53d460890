package br.com.obdavan.app

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SmartSearchTest {
    lateinit var home: HomeActivity
    lateinit var wizard: SmartSearchActivity

    @Before
    fun setUp() {
        home = startHome()
        (home.recyclerView.getChildViewHolder(home.recyclerView.row(4)) as LocationLinkViewHolder).smartSearchCardView.performClick()
        wizard = follow(home, SmartSearchActivity::class.java)
    }

    fun next() = wizard.nextButton.performClick()

    /**
     * Each answer is followed by next(), so every button moves through one page.
     */
    fun answer(vararg buttons: Int) = buttons.forEach { wizard.findViewById(it).performClick(); next() }

    fun heights(): List<String> = (0 until wizard.heightSpinner.count).map { wizard.heightSpinner.getItemAtPosition(it) as String }

    /** The references that the answers and the height at [heightIndex] keep of the served patterns. */
    fun matches(heightIndex: Int, vararg buttons: Int): List<String> {
        // Unlike answer(), this clicks without pressing next, so the page does not change.
        buttons.forEach { wizard.findViewById(it).performClick() }
        wizard.updateHeights()
        wizard.heightSpinner.setSelection(heightIndex)
        // toBlocking loads the patterns at once, so the filter runs without the asynchronous
        // search.
        wizard.results = MillsApp.smartSearchService.getProducts().toBlocking().first().map { it.pattern }
        wizard.filterResults()
        return wizard.filteredResults.map { it.reference }
    }

    fun text(position: Int, id: Int) = (wizard.recyclerView.row(position).findViewById(id) as TextView).text.toString()

    @Test
    fun wizardEndsInQuoteForMatchedReferences() {
        assertEquals(View.VISIBLE, wizard.searchIntroPanel.visibility)
        next()
        // These three answers lead past every radio page to the height page.
        answer(R.id.payload_type_people_button, R.id.environment_type_external_button, R.id.floor_type_irregular_button)
        assertEquals(View.VISIBLE, wizard.heightRangePanel.visibility)
        wizard.heightSpinner.setSelection(3)
        next()
        // next on the height page starts the search, which answers on another thread, hence the
        // wait.
        waitFor("the patterns") { wizard.recyclerView.adapter != null }
        assertEquals("Resultado: foram encontrados 1 produto.", text(0, R.id.text))
        assertEquals("Articulada 16m", text(1, R.id.product_model))
        assertEquals("Referência: JL-450", text(1, R.id.product_reference))
        assertEquals("Fabricante: Altus", text(1, R.id.product_manufacturer))
        assertEquals("Alcance horizontal (m): 7,5", text(1, R.id.horizontal_range))
        assertEquals(wizard.getString(R.string.quote_offer), wizard.nextButton.text.toString())
        assertTrue(wizard.nextButton.isEnabled)
        next()
        val quote = follow(wizard, QuoteActivity::class.java)
        // The quote form opens with a comment that names the matched reference.
        assertEquals("Estou interessado no produto JL-450.", quote.commentsEdit.text.toString())
    }

    @Test
    fun failedSearchShowsErrorAlert() {
        // The socket binds to a free port and closes at once, so nothing listens there and the
        // search fails.
        val deadPort = ServerSocket(0).use { it.localPort }
        val workingService = MillsApp.smartSearchService
        MillsApp.smartSearchService = provideSmartSearchService(retrofitAt(deadPort))
        try {
            next()
            answer(R.id.payload_type_cargo_button)
            next()
            waitFor("the error alert") { alertMessage() == "Erro ao carregar dados" }
        } finally {
            MillsApp.smartSearchService = workingService
        }
    }

    @Test
    fun radioPagesNeedAnAnswerAndSkipToHeight() {
        next()
        // Pressed with no answer, next stays on page 1.
        next()
        assertEquals(1, wizard.currentPage)
        answer(R.id.payload_type_cargo_button)
        // A cargo payload skips the environment and floor pages.
        assertEquals(4, wizard.currentPage)
        assertEquals(View.GONE, wizard.payloadTypePanel.visibility)

        // currentPage is set by hand to go back and try the other answers.
        wizard.currentPage = 1
        answer(R.id.payload_type_people_button)
        assertEquals(2, wizard.currentPage)
        next()
        assertEquals(2, wizard.currentPage)
        answer(R.id.environment_type_internal_button)
        // An internal environment skips the floor page, while an external one leads to it.
        assertEquals(4, wizard.currentPage)

        wizard.currentPage = 2
        answer(R.id.environment_type_external_button)
        assertEquals(3, wizard.currentPage)
        next()
        assertEquals(3, wizard.currentPage)
        answer(R.id.floor_type_smooth_button)
        assertEquals(4, wizard.currentPage)
    }

    @Test
    fun heightListsFollowTheAnswers() {
        matches(0, R.id.payload_type_cargo_button, R.id.environment_type_internal_button)
        assertEquals(listOf("10.01 m - 14.0 m", "14.01 m - 17.0 m", "17.01 m - 23.0 m"), heights())
        // Internal is still selected here, so the list follows people with internal.
        matches(0, R.id.payload_type_people_button)
        assertEquals(listOf("6.0 m", "6.01 m - 8.0 m", "8.01 m - 10.0 m", "10.01 m - 12.0 m", "12.01 m - 17.0 m"), heights())
        matches(0, R.id.environment_type_external_button, R.id.floor_type_smooth_button)
        assertEquals("17.01 m - 23.0 m", heights().last())
        assertEquals(5, heights().size)
        // Smooth turns to irregular while external stays selected, which gives eleven ranges that
        // reach up to 57 m.
        matches(0, R.id.floor_type_irregular_button)
        assertEquals(11, heights().size)
        assertEquals("43.01 m - 57.0 m", heights().last())
    }

    @Test
    fun filterKeepsHeightRangeAndAnswers() {
        assertEquals(listOf("MH-17"), matches(1, R.id.payload_type_cargo_button))
        assertEquals(listOf("GT-0808"), matches(1, R.id.payload_type_people_button, R.id.environment_type_internal_button))
        // Still people and internal, but height index 2 keeps no pattern, and the next button is
        // disabled when nothing is kept.
        assertEquals(listOf<String>(), matches(2))
        assertFalse(wizard.nextButton.isEnabled)
        assertEquals(listOf<String>(), matches(4))
        assertEquals(listOf<String>(), matches(3, R.id.environment_type_external_button, R.id.floor_type_smooth_button))
        // External and smooth stay selected, and only the height index changes to 4.
        assertEquals(listOf("JL-600"), matches(4))
        assertEquals(listOf("JL-450"), matches(3, R.id.floor_type_irregular_button))
    }
}
