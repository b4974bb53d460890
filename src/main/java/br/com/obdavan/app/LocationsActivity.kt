/*
 * Shows service locations as a list and as map markers, with the device location used to centre
 * the map. onCreate builds the location client and fills the adapter's state and city filter lists
 * from CacheManager. If the cache is empty, it first starts a load and refills those lists when a
 * broadcast reports that loading has finished. Location permission and the client's connection
 * both end in adapter.filterLocations. addMapMarkers and centerMapOnLocation redraw the map from
 * the adapter's filtered locations.
 */
package br.com.obdavan.app

import android.Manifest
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import br.com.obdavan.app.data.CacheManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import timber.log.Timber

/**
 * The connection and failure callbacks below receive events from the googleApiClient built in
 * onCreate.
 */
class LocationsActivity : BaseNavigationActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) as RecyclerView }
    /**
     * The layout manager and adapter are created with the activity and reused by both the
     * immediate setup in onCreate and the receiver's setup after loading.
     */
    val layoutManager = LinearLayoutManager(this)
    val adapter: LocationsListAdapter = LocationsListAdapter()

    var googleMap: GoogleMap? = null
    lateinit var googleApiClient: GoogleApiClient
    override var shouldUpdate: Boolean = false

    /**
     * Set by the permission flow below; it is true once coarse location access is granted.
     */
    var canGetLocation = false
    /**
     * Lets centerMapOnLocation fall back to the device location only once, on its first successful
     * attempt.
     */
    var firstRun = true

    companion object {
        /**
         * Request code that onRequestPermissionsResult compares against to recognise this
         * activity's location request.
         */
        var PERMISSION_REQUEST_LOCATION_ACCESS = 1
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locations)

        googleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()

        // The locations are fetched only when the cache is empty; otherwise the filter lists below
        // are built straight from the cached data.
        if (CacheManager.locations.isEmpty()) {
            progressDialog = ProgressDialog.show(this, "", "Carregando...", true)

            LocalBroadcastManager.getInstance(applicationContext).apply {
                // Handles both loading progress and load errors; the base onDestroy unregisters it
                receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        intent?.run {
                            val loading = getBooleanExtra(getString(R.string.loading), false)
                            Timber.d("%s: loading=%b", action, loading)

                            // The list is rebuilt only when the loading extra is false; a missing
                            // extra also reads as false.
                            if (!loading) {
                                progressDialog.dismiss()
                                setProgressBarVisibility(false)

                                // Duplicates are dropped and the rest sorted after the
                                // placeholder, so SP/Campinas twice and RJ/Rio give "Selecione a
                                // cidade", "RJ - Rio", "SP - Campinas".
                                adapter.cities = listOf("Selecione a cidade") + CacheManager.locations.map { it.uf + " - " + it.city }.toSet().sorted()
                                adapter.states = listOf("Selecione o estado") + CacheManager.locations.map { it.uf }.toSet().sorted()

                                recyclerView.layoutManager = layoutManager
                                recyclerView.adapter = adapter
                                adapter.filterLocations()

                                invalidateOptionsMenu()
                            }

                            // Because an error intent with no loading extra already passed the
                            // check above, the list is set up before the alert is shown.
                            if (action == getString(R.string.cache_manager_error)) {
                                val error = getSerializableExtra(getString(R.string.error)) as? Throwable
                                Timber.e(error)
                                showLoadErrorAlert()
                            }
                        }
                    }
                }

                registerReceiver(receiver, IntentFilter(getString(R.string.cache_manager_loading)))
                registerReceiver(receiver, IntentFilter(getString(R.string.cache_manager_error)))

                CacheManager().getLocations()
            }
        }

        // This always runs; with an empty cache it leaves only the placeholder entries until the
        // receiver rebuilds the lists.
        adapter.cities = listOf("Selecione a cidade") + CacheManager.locations.map { it.uf + " - " + it.city }.toSet().sorted()
        adapter.states = listOf("Selecione o estado") + CacheManager.locations.map { it.uf }.toSet().sorted()
        adapter.activity = this

        // If permission is already held, this filters at once; otherwise filtering waits for
        // onRequestPermissionsResult.
        requestLocationPermission()

        recyclerView.let {
            it.isNestedScrollingEnabled = false
            it.setHasFixedSize(true)
            it.layoutManager = layoutManager
            it.adapter = adapter
        }

        title = "Encontrar Unidades"
    }

    override fun onStart() {
        // Connecting in onStart and disconnecting in onStop limits the location client to the time
        // the activity is visible.
        googleApiClient.connect()
        super.onStart()
    }

    override fun onStop() {
        googleApiClient.disconnect()
        super.onStop()
    }

    override fun onConnected(connectionHint: Bundle?) {
        Timber.w("Connection successful with result %s", connectionHint)
        // Filtering is repeated once connected, since the device's last location can only be read
        // while the client is connected.
        adapter.filterLocations()
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Timber.w("Connection failed with result %s", result)
    }

    override fun onConnectionSuspended(reason: Int) {
        Timber.w("Connection suspended with reason %s", reason)
    }

    fun addMapMarkers() {
        googleMap?.clear()
        Timber.d("adding map markers", adapter.filteredLocations)
        adapter.filteredLocations.forEach {
            googleMap?.addMarker(MarkerOptions()
                    .position(LatLng(it.latitude(), it.longitude()))
                    .title(it.address))
        }
    }

    fun centerMapOnLocation(location: LatLng? = null) {
        Timber.d("centerMapOnLocation=%s", location)
        var myLocation = location

        // Without an explicit location and no selection, fall back to the device location on the first run only
        if (myLocation == null && adapter.selectedItem == 0) {
            val lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
            if (lastLocation != null) {
                myLocation = LatLng(lastLocation.latitude, lastLocation.longitude)
            }

            Timber.d("firstRun=%b", firstRun)

            // Example: with no location given and selectedItem 0, a known last location on the
            // first call animates the map and clears firstRun. Every later such call returns here.
            if (!firstRun || myLocation == null) {
                return
            }
            firstRun = false
        }

        if (myLocation != null) {
            // An explicit location skips the fallback above and is always centred at zoom 9.8.
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 9.8f))
        }
    }

    fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                    PERMISSION_REQUEST_LOCATION_ACCESS)
        } else {
            canGetLocation = true
            adapter.filterLocations()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_LOCATION_ACCESS) {
            // If grantResults is empty, canGetLocation keeps its current value.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                canGetLocation = true
                adapter.filterLocations()
            }
        } else {
            // Any other request code clears canGetLocation and filters again.
            canGetLocation = false
            adapter.filterLocations()
        }
    }
}
