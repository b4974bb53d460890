/*
 * Shows products as tappable rows, treating one product name specially. A row whose name equals
 * techSupportProductName gets a gray50 background and white text, and opens TechSupportActivity.
 * Every other row gets a bordered drawable and black text, and opens ProductActivity. The product
 * id goes into the intent under the key read from R.string.product_id.
 */
package br.com.obdavan.app.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.obdavan.app.ProductActivity
import br.com.obdavan.app.R
import br.com.obdavan.app.TechSupportActivity
import br.com.obdavan.app.model.Product

import timber.log.Timber

open class ProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		/**
		 * Assigning this list does not notify the adapter; the count and binding read it directly.
		 */
		var products: List<Product> = emptyList()

		/**
		 * Compared by exact string equality with product.name in every styling and click decision.
		 */
		val techSupportProductName = "Assistência Técnica"

		override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
				// A null parent aborts creation, since inflation needs its context.
				parent?: throw RuntimeException("HomeListAdapter::onCreateViewHolder : Invalid parent")
				val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
				return ListItemViewHolder(view)
		}

		override fun getItemCount(): Int = products.size

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
				if (holder is ListItemViewHolder) {
						val context: Context = holder.itemView.context
						val product = products[position]
						holder.textView.text = product.name

						// Context.getColor exists only from API 23 (M); older releases use
						// Resources.getColor instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								// Both branches set a background, so a recycled tech support row
								// does not keep its gray when reused for another product.
								if (product.name == techSupportProductName) {
										holder.itemView.setBackgroundColor(context.getColor(R.color.gray50))
								} else {
										holder.itemView.background = context.getDrawable(R.drawable.list_item_border);
								}
								holder.textView.setTextColor(context.getColor(if (product.name == techSupportProductName) R.color.white else R.color.black))
						} else {
								if (product.name == techSupportProductName) {
										holder.itemView.setBackgroundColor(context.resources.getColor(R.color.gray50))
								} else {
										holder.itemView.background = context.getDrawable(R.drawable.list_item_border);
								}
								holder.textView.setTextColor(context.resources.getColor(if (product.name == techSupportProductName) R.color.white else R.color.black))
						}
						// The listener captures this position's product; rebinding a recycled
						// holder replaces it.
						holder.itemView.setOnClickListener(object : View.OnClickListener {
								override fun onClick(view: View?) {
										Timber.d("Selected product: %s", product)

										val intent = Intent(context, if(product.name == techSupportProductName) TechSupportActivity::class.java else ProductActivity::class.java)
										intent.putExtra(context.getString(R.string.product_id), product.id)

										context.startActivity(intent)
								}
						})
				}
		}
}
