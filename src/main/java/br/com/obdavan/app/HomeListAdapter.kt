/*
 * Feeds the home list: one row per entry in CacheManager.categories, then a single highlight row
 * and a single locations row. getItemViewType maps each position to a view type, and
 * onCreateViewHolder builds the matching holder. Only category rows are bound here; clicking one
 * opens CategoryActivity with that category's id. The picasso field must be set before the
 * highlight row is created.
 */
package br.com.obdavan.app

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.ui.ListItemViewHolder

import com.squareup.picasso.Picasso

class HomeListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ordinals serve as the view-type ints, and both getItemViewType and onCreateViewHolder
     * compare by ordinal.
     */
    enum class ItemType() {
        ListItem,
        Highlight,
        Locations;
    }

    var picasso: Picasso? = null

    override fun getItemCount(): Int {
        // Two extra rows for highlight and locations; with no categories the count is 2.
        return CacheManager.categories.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 categories, positions 0 to 2 are ListItem, 3 is Highlight and 4 is Locations;
        // with none, the range 0..-1 is empty, so 0 is Highlight and 1 is Locations.
        return when (position) {
            in 0..CacheManager.categories.size - 1 -> ItemType.ListItem.ordinal
            CacheManager.categories.size -> ItemType.Highlight.ordinal
            else -> ItemType.Locations.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ListItemViewHolder) {
            // Category rows fill the first positions, so the position indexes categories directly.
            val category = CacheManager.categories[position]
            holder.textView.setText(category.name)
            // Set on each bind so a recycled holder opens its current category.
            holder.itemView.setOnClickListener {
                val context = holder.itemView.context
                val intent = Intent(context, CategoryActivity::class.java)
                intent.putExtra(context.getString(R.string.category_id), category.id)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (parent == null) {
            throw RuntimeException("HomeListAdapter::onCreateViewHolder : Invalid parent")
        }
        val v: View
        var holder: RecyclerView.ViewHolder
        if (viewType == ItemType.ListItem.ordinal) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false)
            holder = ListItemViewHolder(v)
        } else if (viewType == ItemType.Highlight.ordinal) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_highlight_list, parent, false)
            // Throws if picasso was never assigned.
            holder = HighlightListViewHolder(picasso!!, v)
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_location, parent, false)
            holder = LocationLinkViewHolder(v)
        }
        return holder
    }
}
