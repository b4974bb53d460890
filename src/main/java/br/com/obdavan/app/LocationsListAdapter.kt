/*
 * Feeds a RecyclerView with a header row, an optional embedded map row and one row per service
 * location. The map row appears only when activity.canGetLocation is true and the fused location
 * API returns a non-null last location. That check is repeated in getItemCount, getItemViewType
 * and onBindViewHolder, so the three must agree for positions to line up. A selection in the
 * header's city spinner or the map row's state spinner calls filterLocations. It rebuilds
 * filteredLocations from CacheManager.locations, sorts it, optionally recenters the activity's map
 * and refreshes the list. The lateinit activity must be assigned before the RecyclerView asks for
 * any row.
 */
package br.com.obdavan.app

import android.graphics.Typeface
import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.model.Location

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng

import timber.log.Timber

class LocationsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ordinals serve as the view type ints returned by getItemViewType and matched in
     * onCreateViewHolder, so reordering the constants changes those values.
     */
    enum class ItemType {
        Header,
        Map,
        Location
    }

    lateinit var activity: LocationsActivity
    /**
     * One index is shared by the city spinner and the state spinner, so each spinner restores its
     * selection from whatever the other last stored.
     */
    var selectedItem = 0

    /**
     * Spinner position 0 of cities or states clears the filter, and any other entry is compared
     * against location labels in filterLocations.
     */
    var cities: List<String> = listOf()
    var states: List<String> = listOf()
    var filteredLocations: List<Location> = listOf()

    override fun getItemCount(): Int {
        val location = LocationServices.FusedLocationApi.getLastLocation(activity.googleApiClient)
        // The header is always counted, plus the map row when a location is known: 5 locations
        // with the map give 7 rows, and 6 without it.
        return filteredLocations.size + (if (activity.canGetLocation && location != null) 2 else 1)
    }

    override fun getItemViewType(position: Int): Int {
        val location = LocationServices.FusedLocationApi.getLastLocation(activity.googleApiClient)
        return when (position) {
            0 -> ItemType.Header.ordinal
            // Without a map row, position 1 is already the first location row.
            1 -> if (activity.canGetLocation && location != null) ItemType.Map.ordinal else ItemType.Location.ordinal
            else -> ItemType.Location.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val location = LocationServices.FusedLocationApi.getLastLocation(activity.googleApiClient)

        Timber.d("location: %s", location)

        if (holder is LocationMapViewHolder) {
            // The MapView lifecycle is forwarded by hand: onCreate when the holder is created, and
            // onResume on every bind.
            holder.mapView.onResume()
            ViewCompat.setNestedScrollingEnabled(holder.mapView, true)

            // This runs once the map is ready, possibly after binding returns, and hands the
            // GoogleMap to activity before markers are added and the camera is centered.
            holder.mapView.getMapAsync { googleMap ->
                googleMap.isMyLocationEnabled = true
                activity.googleMap = googleMap
                activity.addMapMarkers()
                activity.centerMapOnLocation()
            }

            val adapter = ArrayAdapter(holder.itemView.context, R.layout.spinner_item, states)
            holder.spinner.adapter = adapter
            holder.spinner.setSelection(selectedItem)
            holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    Timber.d("onNothingSelected")
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    Timber.d("onItemSelected %d", position)
                    when (position) {
                        0 -> {
                            // A repeated position is skipped because filterLocations calls
                            // notifyDataSetChanged, which rebinds this row and can deliver the
                            // same selection again.
                            if (selectedItem != position) {
                                selectedItem = position
                                filterLocations(recenterMap = true, stateOnly = true)
                            }
                        }
                        else -> {
                            if (selectedItem != position) {
                                selectedItem = position
                                // With stateOnly, only loc.uf is compared with the chosen entry.
                                filterLocations(filter = states[position], recenterMap = true, stateOnly = true)
                            }
                        }
                    }
                }
            }

        } else if (holder is LocationHeaderViewHolder) {
            val adapter = ArrayAdapter(holder.itemView.context, R.layout.spinner_item, cities)
            holder.spinner.adapter = adapter
            holder.spinner.setSelection(selectedItem)
            // When the map row is shown, its state spinner replaces the header's city spinner.
            holder.spinner.visibility = if (activity.canGetLocation && location != null) View.GONE else View.VISIBLE
            holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    Timber.d("onNothingSelected")
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    Timber.d("onItemSelected %d", position)
                    when (position) {
                        0 -> {
                            if (selectedItem != position) {
                                selectedItem = position
                                filterLocations(recenterMap = true)
                            }
                        }
                        else -> {
                            if (selectedItem != position) {
                                selectedItem = position
                                // Matches only locations whose "uf - city" label equals the entry
                                // exactly.
                                filterLocations(filter = cities[position], recenterMap = true)
                            }
                        }
                    }
                }
            }
        } else if (holder is LocationItemViewHolder) {
            // Removes the rows above the list: with the map row, position 2 maps to index 0, and
            // without it, position 1 maps to index 0.
            val loc = filteredLocations[position - (if (activity.canGetLocation && location != null) 2 else 1)]
            holder.cityTextView.text = "${loc.uf} - ${loc.city}"
            // Each field gets its label prefix in bold and its value in normal weight.
            formatText(holder.addressTextView, "Endereço: ", loc.address)
            formatText(holder.phoneTextView, "Telefone: ", loc.phone)
            formatText(holder.contactNameTextView, "Contato: ", loc.contact)
            formatText(holder.productsTextView, "Produtos Atendidos: ", loc.supportedProducts)
            formatText(holder.emailTextView, "Email: ", loc.email)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    activity.centerMapOnLocation(LatLng(loc.latitude(), loc.longitude()))
                    // Scrolls back to position 1 so the recentered map is visible, but only when a
                    // last location was known at bind time.
                    location?.let {
                        activity.recyclerView.scrollToPosition(1)
                    }
                }
            })
        }

    }

    /**
     * A null parent throws, because inflation needs its context.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder =
            if (parent == null) throw RuntimeException("HomeListAdapter::onCreateViewHolder : Invalid parent")
            else if (viewType == ItemType.Header.ordinal) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_locations_header, parent, false)
                LocationHeaderViewHolder(view)
            } else if (viewType == ItemType.Map.ordinal) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_map, parent, false)
                val holder = LocationMapViewHolder(view)
                // No saved state is passed to the MapView.
                holder.mapView.onCreate(null)
                holder
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_location, parent, false)
                LocationItemViewHolder(view)
            }

    fun formatText(textView: TextView, boldText: String, normalText: String) {
        val text = "$boldText$normalText"
        val ssb = SpannableStringBuilder(text)
        // The bold span covers only the prefix: for "Email: " it spans characters 0 to 6.
        ssb.setSpan(StyleSpan(Typeface.BOLD), 0, boldText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ssb
    }

    fun filterLocations(filter: String? = null, recenterMap: Boolean = false, stateOnly: Boolean = false) {
        // The same label serves for matching the filter and for the alphabetical sort fallback.
        val label: (Location) -> String = { loc -> if (stateOnly) loc.uf else "${loc.uf} - ${loc.city}" }

        filteredLocations = if (filter == null) {
            CacheManager.locations
        } else {
            CacheManager.locations.filter { label(it) == filter }
        }

        val location = LocationServices.FusedLocationApi.getLastLocation(activity.googleApiClient)
        location?.let {
            // With a known location, the list is sorted ascending by straight-line distance in
            // meters, using a temporary android.location.Location so that distanceTo can be
            // called.
            filteredLocations = filteredLocations.sortedBy {
                val l = android.location.Location("")
                l.latitude = it.latitude()
                l.longitude = it.longitude()
                return@sortedBy location.distanceTo(l)
            }
        } ?: run {
            // With no location, the list is sorted by label, for example "SP - Campinas" before
            // "SP - Santos".
            filteredLocations = filteredLocations.sortedBy(label)
        }

        Timber.d("filterLocations: filter=%s, recenter=%b, stateOnly=%b", filter, recenterMap, stateOnly)
        // Centers on the first entry, which is the nearest one when distance sorting applied. An
        // empty result leaves the map unchanged.
        if (recenterMap && filteredLocations.isNotEmpty()) {
            val firstLocation = filteredLocations.first()
            activity.centerMapOnLocation(LatLng(firstLocation.latitude(), firstLocation.longitude()))
        }
        // A full refresh is needed because the row count can change along with the contents.
        notifyDataSetChanged()
    }
}
