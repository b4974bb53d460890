/*
 * Holds the text views for one location list item, covering city, address, phone, contact name,
 * products and email. Each view is found by id only when first read and then cached. On Lollipop
 * and later the item view is clipped to its outline when the holder is created.
 */
package br.com.obdavan.app

import android.annotation.TargetApi
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class LocationItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * A missing id or a view that is not a TextView makes the cast throw on first access.
     */
    val cityTextView by lazy { view.findViewById(R.id.city) as TextView }

    val addressTextView by lazy { view.findViewById(R.id.address) as TextView }

    val phoneTextView by lazy { view.findViewById(R.id.phone) as TextView }

    val contactNameTextView by lazy { view.findViewById(R.id.contact_name) as TextView }

    val productsTextView by lazy { view.findViewById(R.id.products) as TextView }

    val emailTextView by lazy { view.findViewById(R.id.email) as TextView }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupCardView()
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setupCardView() {
        itemView.clipToOutline = true
    }
}
