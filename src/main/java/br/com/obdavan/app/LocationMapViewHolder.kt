/*
 * Extends LocationHeaderViewHolder with a map view that is looked up on first access.
 */
package br.com.obdavan.app

import android.view.View

import com.google.android.gms.maps.MapView

class LocationMapViewHolder(view: View): LocationHeaderViewHolder(view) {

    val mapView by lazy { view.findViewById(R.id.map_view) as MapView }
}
