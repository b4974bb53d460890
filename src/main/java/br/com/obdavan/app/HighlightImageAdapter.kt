/*
 * RecyclerView adapter that shows each highlighted product as a full-width image loaded by Picasso
 * and opens ProductActivity for that product when tapped. The item count comes from items, taken
 * from CacheManager.highlights at construction, while binding reads CacheManager.highlights
 * directly, so both must hold the same entries. Each row shows a progress bar until its image load
 * finishes.
 */
package br.com.obdavan.app

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.model.Product

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import timber.log.Timber

class HighlightImageAdapter(val picasso: Picasso) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list reference taken when the adapter is built.
     */
    var items = CacheManager.highlights

    override fun getItemCount(): Int {
        // Logs the whole list every time the count is queried.
        Timber.d("Highlights: %s", items)
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // A null parent throws instead of returning a holder.
        return if(parent != null) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.list_image_item, parent, false)
            ImageViewHolder(v)
        } else {
            throw RuntimeException("HomeListAdapter::onCreateViewHolder : Invalid parent")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if(holder is ImageViewHolder) {
            val context = holder.itemView.context
            val product = CacheManager.highlights[position]
            product?.let {
                // Example: id 7 and highlightPicture "a.jpg" give
                // "<baseAssetsUrl>/7/highlight_a.jpg".
                val imageUri = Uri.parse("${Product.baseAssetsUrl}/${product.id}/highlight_${product.highlightPicture}")
                holder.progressBar.visibility = View.VISIBLE
                // fit waits for the view's size and resizes to it, and centerCrop fills the view
                // and trims the overflow.
                picasso.load(imageUri)
                        .fit()
                        .centerCrop()
                        .into(holder.imageView, object : Callback {
                            override fun onSuccess() { holder.progressBar.visibility = View.GONE }
                            // Hiding the bar on error as well keeps it from spinning forever when
                            // the image cannot load.
                            override fun onError() { holder.progressBar.visibility = View.GONE }
                        })
            }
            // Holders are recycled, so the listener is set on every bind to capture the product at
            // this position.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, ProductActivity::class.java)
                intent.putExtra(context.getString(R.string.product_id), product.id)
                context.startActivity(intent)
            }
        }
    }
}
