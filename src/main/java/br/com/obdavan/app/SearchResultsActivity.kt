/*
 * Shows the cached products that match a query passed in the launching intent, in a RecyclerView.
 * onCreate binds the views, reads the query, then subscribes to an observable that calls
 * performSearch and hands the result to the adapter. performSearch scores every cached product
 * against each lowercased query word. It returns those that score above 0.1, best first.
 */
package br.com.obdavan.app

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.extensions.score
import br.com.obdavan.app.model.Product
import br.com.obdavan.app.ui.SearchResultsAdapter
import butterknife.BindView
import butterknife.ButterKnife
import com.squareup.picasso.Picasso
import rx.lang.kotlin.observable
import timber.log.Timber

class SearchResultsActivity : BaseNavigationActivity() {

    lateinit var picasso: Picasso

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    lateinit var adapter: SearchResultsAdapter
    var layoutManager: LinearLayoutManager = LinearLayoutManager(this)

    var query: String = ""

    var products: List<Product> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_results)
        ButterKnife.bind(this)

        picasso = MillsApp.picasso

        adapter = SearchResultsAdapter(picasso)

        // The extra's key is the text of R.string.query, so the caller must put the query under
        // that same string.
        query = intent.getStringExtra(getString(R.string.query))

        // No scheduler is given, so the search runs on the calling thread inside subscribe, and
        // the adapter has its products before onCreate returns.
        observable<List<Product>> { s ->
            s.onNext(performSearch())
            s.onCompleted()
        }
                .subscribe { products ->
                    adapter.products = products

                    Timber.d("dataset changed! %s", products)

                    adapter.notifyDataSetChanged()
                }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        title = query
    }

    fun performSearch(): List<Product> {
        val products: List<Product> = CacheManager.products

        // Split the query into words on spaces and tabs
        val tokens = query.toLowerCase().split(" ", "\t")

        // Each product's score sums, over every token, its scores for name, description and tags;
        // for example, "Red Shoe" gives tokens red and shoe, so six score calls per product.
        val scores: List<Map<String, Any?>> = products
                .map { product ->
                    var score: Double = 0.0
                    tokens.forEach {
                        score += product.name.toLowerCase().score(it)
                        score += product.description.toLowerCase().score(it)
                        score += product.tags.toLowerCase().score(it)
                    }

                    mapOf("score" to score, "product" to product)
                }

        val sortedScores = scores
                .sortedByDescending { it["score"] as Double }

        Timber.d("sortedScores: %s", sortedScores)

        // Sorting comes before filtering, so the kept products stay best first; a total of 0.1 or
        // less, such as 0.05, is dropped.
        val results = sortedScores
                .filter { it["score"] as Double > 0.1 }
                .map { it["product"] as Product }

        return results
    }
}
