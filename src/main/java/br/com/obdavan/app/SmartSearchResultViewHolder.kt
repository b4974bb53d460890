/*
 * Holds the views of one search-result row so the adapter can fill them in.
 */
package br.com.obdavan.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class SmartSearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each property looks up its view by id on first access and then keeps it, so later binds of a
     * recycled row skip the lookup. Each cast assumes the inflated layout gives that id a widget
     * of the matching type.
     */
    val imageView by lazy { view.findViewById(R.id.image) as ImageView }
    val productModelTextView by lazy { view.findViewById(R.id.product_model) as TextView }
    val productManufacturerTextView by lazy { view.findViewById(R.id.product_manufacturer) as TextView }
    val productReferenceTextView by lazy { view.findViewById(R.id.product_reference) as TextView }
    val heightTextView by lazy { view.findViewById(R.id.height) as TextView }
    val horizontalRangeTextView by lazy { view.findViewById(R.id.horizontal_range) as TextView }
    val dimensionsTextView by lazy { view.findViewById(R.id.dimensions) as TextView }
    val weightTextView by lazy { view.findViewById(R.id.weight) as TextView }
    val cargoCapacityTextView by lazy { view.findViewById(R.id.cargo_capacity) as TextView }
}
