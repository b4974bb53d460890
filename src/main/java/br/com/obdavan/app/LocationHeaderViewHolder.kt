/*
 * Holds a row view and finds its location spinner lazily on first use.
 */
package br.com.obdavan.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner

open class LocationHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val spinner: Spinner by lazy { view.findViewById(R.id.location_spinner) as Spinner }
}
