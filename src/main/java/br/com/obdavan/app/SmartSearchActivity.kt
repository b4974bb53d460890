/*
 * Runs a step-by-step search wizard that narrows lifting equipment by payload, environment, floor
 * and working height, then offers a quote for the matches. The next button drives everything: it
 * validates the current page, then advances through the panels or, on the last page, opens the
 * quote screen. The answers picked on earlier pages decide which pages are skipped and which
 * height bands are offered. Reaching the results page fetches every product, keeps those matching
 * the answers, and lists them.
 */
package br.com.obdavan.app

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Spinner
import br.com.obdavan.app.data.SmartSearchPattern
import br.com.obdavan.app.data.SmartSearchResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class SmartSearchActivity : BaseNavigationActivity() {

    /**
     * Index into panels of the page now shown; it starts at 0, the intro panel.
     */
    var currentPage = 0
    override var shouldUpdate = false
    /**
     * Each list holds the height bands offered for one answer path. Each band starts 0.01 above
     * the previous band's end, so no value falls in two bands.
     */
    val internalEnvironmentHeights = listOf(0.01..6.0, 6.01..8.0, 8.01..10.0, 10.01..12.0, 12.01..17.0)
    val smoothFloorHeights = listOf(8.01..10.0, 10.01..12.0, 12.01..14.0, 14.01..17.0, 17.01..23.0)
    val unfinishedFloorHeights = listOf(8.01..10.0, 10.01..12.0, 12.01..14.0, 14.01..17.0, 17.01..20.0, 20.01..23.0, 23.01..28.0, 28.01..33.0, 33.01..38.0, 38.01..43.0, 43.01..57.0)
    val cargoHeights = listOf(10.01..14.0, 14.01..17.0, 17.01..23.0)
    /**
     * Reads heightOptions, which stays empty until updateHeights runs. It is only read after the
     * wizard has passed the height panel.
     */
    val selectedHeight
        get() = heightOptions[heightSpinner.selectedItemPosition]
    val cargoSelected
        get() = payloadTypeRadioGroup.checkedRadioButtonId == R.id.payload_type_cargo_button
    val internalEnvironmentSelected
        get() = environmentTypeRadioGroup.checkedRadioButtonId == R.id.environment_type_internal_button
    val smoothFloorSelected
        get() = floorTypeRadioGroup.checkedRadioButtonId == R.id.floor_type_smooth_button

    val searchIntroPanel by lazy { findViewById(R.id.search_intro) as ViewGroup }
    val payloadTypePanel by lazy { findViewById(R.id.payload_type) as ViewGroup }
    val environmentTypePanel by lazy { findViewById(R.id.environment_type) as ViewGroup }
    val floorTypePanel by lazy { findViewById(R.id.floor_type) as ViewGroup }
    val heightRangePanel by lazy { findViewById(R.id.height_range) as ViewGroup }
    val nextButton by lazy { findViewById(R.id.button_next) as Button }
    val recyclerView by lazy { findViewById(R.id.recycler_view) as RecyclerView }
    val heightSpinner by lazy { findViewById(R.id.height_range_spinner) as Spinner }
    val payloadTypeRadioGroup by lazy { findViewById(R.id.payload_type_radio_group) as RadioGroup }
    val environmentTypeRadioGroup by lazy { findViewById(R.id.environment_type_radio_group) as RadioGroup }
    val floorTypeRadioGroup by lazy { findViewById(R.id.floor_type_radio_group) as RadioGroup }

    var heightOptions: List<ClosedRange<Double>> = listOf()
    var panels: List<View> = emptyList()
    var results = listOf<SmartSearchPattern>()
    var filteredResults = listOf<SmartSearchPattern>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_smart_search)

        this.title = "Busca Inteligente"

        // The order here fixes the page numbers that validate and showNextStep test with literals:
        // 1 is payload, 2 is environment, 3 is floor, 4 is height and 5 is results.
        panels = listOf(searchIntroPanel, payloadTypePanel, environmentTypePanel, floorTypePanel, heightRangePanel, recyclerView)

        nextButton.setOnClickListener {
            if (validate()) {
                // On the results page the button becomes the quote action instead of advancing.
                if (currentPage == panels.indexOf(recyclerView)) {
                    showResultsQuoteForm()
                } else {
                    showNextStep()
                }
            }
        }
    }

    fun updateHeights() {
        // The first matching answer wins: cargo outranks environment, and environment outranks
        // floor. This matches the pages a user actually saw, since cargo and internal answers skip
        // the later questions.
        heightOptions = when {
            cargoSelected -> cargoHeights
            internalEnvironmentSelected -> internalEnvironmentHeights
            smoothFloorSelected -> smoothFloorHeights
            else -> unfinishedFloorHeights
        }

        val spinnerItems = heightOptions
                .map {
                    // A band starting near zero shows only its upper bound, so 0.01..6.0 becomes
                    // "6.0 m". Any other band is rewritten from its "start..end" text, so
                    // 8.01..10.0 becomes "8.01 m - 10.0 m".
                    when (it.start.toInt()) {
                        0 -> "${it.endInclusive}"
                        else -> "$it".replace("..", " m - ")
                    }
                }
                .map { "$it m" }

        val adapter = ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItems)

        heightSpinner.adapter = adapter
    }

    /**
     * Pages 1 to 3 need a checked radio button, and -1 means none is checked. The intro, height
     * and results pages always pass.
     */
    fun validate() = when (currentPage) {
        1 -> payloadTypeRadioGroup.checkedRadioButtonId != -1
        2 -> environmentTypeRadioGroup.checkedRadioButtonId != -1
        3 -> floorTypeRadioGroup.checkedRadioButtonId != -1
        else -> true
    }

    fun showNextStep() {
        // On the last page there is nothing to advance to, so the visible panel stays as it is.
        if (currentPage == panels.size - 1) {
            return
        }

        panels[currentPage].visibility = View.GONE

        // Cargo and internal environments skip straight to the height selection
        currentPage = when (currentPage) {
            // Every path reaches the height panel before the results panel. This guarantees
            // heightOptions is filled before filterResults reads selectedHeight.
            1 -> if (cargoSelected) panels.indexOf(heightRangePanel) else currentPage + 1
            2 -> if (internalEnvironmentSelected) panels.indexOf(heightRangePanel) else currentPage + 1
            else -> currentPage + 1
        }
        
        panels[currentPage].visibility = View.VISIBLE

        nextButton.text = resources.getText(R.string.button_next)

        if (currentPage == panels.indexOf(heightRangePanel)) {
            updateHeights()
        } else if (currentPage == panels.indexOf(recyclerView)) {
            performSearch()
            // The button stays hidden while the search loads. filterResults shows it again.
            nextButton.visibility = View.GONE
        }
    }

    fun showResultsQuoteForm() {
        val productList = filteredResults.map { it.reference }.toTypedArray()
        val intent = Intent(this, QuoteActivity::class.java)
        intent.putExtra(getString(R.string.product_list), productList)
        startActivity(intent)
    }
    
    fun filterResults() {
        val filteredList = arrayListOf<SmartSearchPattern>()

        results.forEach {
            // A product passes only if its maxHeight lies within the chosen closed band. The later
            // checks then apply only to the questions the user actually answered.
            var includeInResults = it.maxHeight in selectedHeight

            val cargoMatch = it.canRaiseCargo && cargoSelected || it.canRaisePeople && !cargoSelected
            val environmentMatch = it.canBeUsedInInternalEnvironments && internalEnvironmentSelected || it.canBeUsedInExternalEnvironments && !internalEnvironmentSelected
            val surfaceMatch = it.canBeUsedInSmoothSurfaces && smoothFloorSelected || it.canBeUsedInIrregularSurfaces && !smoothFloorSelected

            if (includeInResults) {
                Log.d("SmartSearch", "$it, includeInResults=$includeInResults, cargoMatch=$cargoMatch, environmentMatch=$environmentMatch, surfaceMatch=$surfaceMatch")

                includeInResults = includeInResults && cargoMatch

                // A cargo user never saw the environment or floor pages, so those checks are
                // skipped. For example, people, external and irregular must all match, while cargo
                // alone needs only canRaiseCargo.
                if (includeInResults && !cargoSelected) {
                    includeInResults = includeInResults && environmentMatch

                    if (includeInResults && !internalEnvironmentSelected) {
                        includeInResults = includeInResults && surfaceMatch
                    }
                }
            }

            if (includeInResults) {
                filteredList.add(it)
            }
        }

        filteredResults = filteredList

        val adapter = SmartSearchResultsAdapter(MillsApp.picasso)

        adapter.results = filteredResults

        val layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        nextButton.visibility = View.VISIBLE
        // A quote can only be requested when at least one product matched.
        nextButton.isEnabled = filteredResults.any()
        nextButton.text = resources.getText(R.string.quote_offer)
    }

    fun performSearch() {
        val progressDialog = ProgressDialog.show(this, "", "Carregando...", true)

        // The network call runs on a new thread, and the results come back on the main thread
        // because filterResults touches views. The progress dialog is dismissed on both the
        // success and the error path.
        MillsApp.smartSearchService
                .getProducts()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.d(it.toString())
                    // Only each response's pattern is kept. Filtering is redone over the full list
                    // each time a search completes.
                    results = it.map(SmartSearchResponse::pattern)
                    this@SmartSearchActivity.filterResults()
                    progressDialog.dismiss()
                }) {
                    progressDialog.dismiss()
                    Timber.e(it)
                    showLoadErrorAlert()
                }
    }
}
