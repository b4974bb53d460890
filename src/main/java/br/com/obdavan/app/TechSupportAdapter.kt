/*
 * Fills a list with two fixed support choices. Tapping the first row opens the quote request
 * screen. Tapping the second opens the product screen and passes the adapter's product id under
 * the product_id string key. The hosting screen must set the product before a second-row tap,
 * because only that branch reads it.
 */
package br.com.obdavan.app

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import br.com.obdavan.app.model.Product
import br.com.obdavan.app.ui.ListItemViewHolder

import timber.log.Timber

class TechSupportAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reading this before assignment throws, so it must be assigned before the second row is
     * tapped.
     */
    lateinit var product: Product

    /**
     * Order matters: the click handler routes by position, so index 0 opens the quote screen and
     * every other index opens the product screen.
     */
    val items = listOf(
            "Equipamento Locado Mills",
            "Equipamento Próprio"
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ListItemViewHolder) {
            val item = items[position]

            holder.textView.text = item

            // The listener captures the position from bind time, and each rebind replaces the
            // view's previous listener.
            holder.itemView.setOnClickListener {

                // Locado -> Quote
                if (position == 0) {
                    holder.itemView.context.apply {
                        val intent = Intent(this, TechSupportQuoteActivity::class.java)
                        startActivity(intent)
                    }
                // Próprio -> Product
                } else {
                    Timber.d("Selected product: %s", product)

                    holder.itemView.context.apply {
                        val intent = Intent(this, ProductActivity::class.java)
                        intent.putExtra(getString(R.string.product_id), product.id)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        parent?.apply {
            val inflater = LayoutInflater.from(context)
            // attachToRoot is false because RecyclerView adds the row view itself. The parent is
            // still used so the layout params resolve.
            val view = inflater.inflate(R.layout.list_item, this, false)

            return ListItemViewHolder(view)
        }

        // Reached only when parent is null.
        throw RuntimeException("HomeListAdapter::onCreateViewHolder : Invalid parent")
    }

}
