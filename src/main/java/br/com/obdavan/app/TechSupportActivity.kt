/*
 * Shows the tech-support choices for one product. On creation it finds the cached product whose id
 * came in the launching Intent, gives it to the adapter, wires the list to a vertical layout
 * manager, and titles the screen with the product's name.
 */
package br.com.obdavan.app

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.model.Product

import butterknife.BindView
import butterknife.ButterKnife

import timber.log.Timber

class TechSupportActivity : BaseNavigationActivity() {

    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView

    lateinit var product: Product

    val layoutManager = LinearLayoutManager(this)

    val adapter = TechSupportAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        ButterKnife.bind(this)

        // Crashes if there is no product with the id passed by Intent.extra
        val productId = intent.getIntExtra(getString(R.string.product_id), 0)
        // When the extra is absent, the lookup uses id 0.
        product = CacheManager.products.firstOrNull { it.id == productId }!!

        Timber.d("Product: %s", product)

        recyclerView.setHasFixedSize(true)

        // The adapter reads this lateinit product only when its second row is tapped, so it must
        // be set before the list can be tapped.
        adapter.product = product
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        title = product.name
    }
}
