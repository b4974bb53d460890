/*
 * Reuses the product list's storage and count, but binds search rows that carry a thumbnail. Each
 * bind builds the thumbnail address from Product.baseAssetsUrl, the product id and the picture
 * name. It shows a progress bar while Picasso fits and center-crops the image into the row. Any
 * tapped row opens ProductActivity with the product id; no tech support routing applies here.
 */
package br.com.obdavan.app.ui

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.obdavan.app.ProductActivity
import br.com.obdavan.app.R
import br.com.obdavan.app.model.Product

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import timber.log.Timber

class SearchResultsAdapter(val picasso: Picasso) : ProductListAdapter() {
		override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
				// Holders of any other type are left unbound.
				if (holder is SearchResultsItemViewHolder) {
						val product = products[position]
						holder.textView.text = product.name

						// For id 7 and thumbPicture a.jpg this gives baseAssetsUrl followed by
						// /7/thumb_a.jpg.
						val imageUri: Uri = Uri.parse(Product.baseAssetsUrl + "/" + product.id + "/" + "thumb_" + product.thumbPicture)
						holder.progressBar.visibility = View.VISIBLE
						// Both callbacks hide the bar, so a failed load does not leave the spinner
						// showing.
						picasso.load(imageUri).fit().centerCrop().into(holder.imageView, object : Callback {
								override fun onSuccess() {
										holder.progressBar.visibility = View.GONE
								}

								override fun onError() {
										holder.progressBar.visibility = View.GONE
								}
						})

						holder.itemView.setOnClickListener(object : View.OnClickListener {
								override fun onClick(view: View?) {
										Timber.d("Selected product: %s", product)

										// The context is read from the row view at click time.
										val context = holder.itemView.context
										val intent = Intent(context, ProductActivity::class.java)
										intent.putExtra(context.getString(R.string.product_id), product.id)

										context.startActivity(intent)
								}
						})
				}
		}

		override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
				// A null parent aborts creation, since inflation needs its context.
				parent?: throw RuntimeException("HomeListAdapter::onCreateViewHolder : Invalid parent")
				val view = LayoutInflater.from(parent.context).inflate(R.layout.search_list_item, parent, false)
				return SearchResultsItemViewHolder(view)
		}
}
