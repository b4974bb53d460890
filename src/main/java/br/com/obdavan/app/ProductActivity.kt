/*
 * Shows one product's details. The product id arrives as an intent extra and is matched against
 * the products held in CacheManager. The matching product is handed, together with the shared
 * Picasso, to ProductAdapter to fill a RecyclerView. The manual button opens the product's manual
 * in an outside viewer and is hidden when there is none, while the quote button passes the product
 * to showQuote.
 */
package br.com.obdavan.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.model.Product

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.squareup.picasso.Picasso

import timber.log.Timber

class ProductActivity : BaseNavigationActivity() {

    val layoutManager = LinearLayoutManager(this@ProductActivity)
    val adapter = ProductAdapter()
    lateinit var picasso: Picasso
    lateinit var product: Product

    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.quote_button) lateinit var quoteButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product)
        // Binding has to follow setContentView, because ButterKnife looks up the annotated views
        // in the inflated layout.
        ButterKnife.bind(this@ProductActivity)
        recyclerView.setHasFixedSize(true)

        picasso = MillsApp.picasso

        // A missing extra gives 0. If no cached product has the id, the !! on the next line throws
        // NullPointerException and onCreate fails.
        val id = intent.getIntExtra(getString(R.string.product_id), 0)
        product = CacheManager.products.find { p -> p.id == id }!!
        Timber.d("Product: %s", product)

        adapter.product = product
        adapter.picasso = picasso

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        title = product.name

        val manualButton = findViewById(R.id.manual_button)
        manualButton.visibility = if (product.manual == null) View.GONE else View.VISIBLE

        quoteButton.setOnClickListener {
            showQuote(product)
        }
    }

    @OnClick(R.id.manual_button)
    fun openManual() {
        // For id 42 and manual "guide.pdf" this gives <baseAssetsUrl>/42/manual_guide.pdf.
        val url = "${Product.baseAssetsUrl}/${product.id}/manual_${product.manual}"
        Timber.d("Open URL: %s", url)
        // ACTION_VIEW hands the URL to whichever app handles its scheme, and startActivity throws
        // ActivityNotFoundException if none does.
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }
}
