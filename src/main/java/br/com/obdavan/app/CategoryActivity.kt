/*
 * Shows the products of one cached category as a list and puts the category name in the action
 * bar. The category is found by the id passed in the intent among CacheManager.categories, then
 * its products are handed to a ProductListAdapter.
 */
package br.com.obdavan.app

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.model.Category
import br.com.obdavan.app.ui.ProductListAdapter

import butterknife.BindView
import butterknife.ButterKnife

import android.os.Bundle

import timber.log.Timber

class CategoryActivity : BaseNavigationActivity() {

    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView
    lateinit var category: Category
    /**
     * Built with the activity before onCreate runs; it lays the rows out vertically by default.
     */
    val layoutManager = LinearLayoutManager(this)
    val adapter = ProductListAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        ButterKnife.bind(this)

        // A missing extra yields 0.
        val categoryId = intent.getIntExtra(getString(R.string.category_id), 0)
        // If no cached category has this id, the !! throws and onCreate fails.
        category = CacheManager.categories.find { it.id == categoryId }!!

        Timber.d("category: %s", category)
        recyclerView.setHasFixedSize(true)
        adapter.products = category.products
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Goes through BaseNavigationActivity.setTitle, which shows the name in the custom action
        // bar view.
        title = category.name
    }
}
