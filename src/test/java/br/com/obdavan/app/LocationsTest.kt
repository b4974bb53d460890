/*
 * Robolectric tests of the locations screen, reached from the card in home's fifth row. Without a
 * device location the list shows a header with a city spinner over the locations sorted by state
 * and then city; with coarse location granted and a last known fix it adds a map row, orders
 * locations by distance, hides the header spinner and filters from a spinner on the map row.
 * openLocations lets a test prepare permissions and location providers after home is built but
 * before the screen opens, then waits until filtered locations are present.
 */
package br.com.obdavan.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import br.com.obdavan.app.LocationsListAdapter.ItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationsTest {
    lateinit var home: HomeActivity

    @Before
    fun setUp() {
        home = startHome()
    }

    /** Opens the screen from home's card, once [before] has set up the device. */
    fun openLocations(before: () -> Unit = {}): LocationsActivity {
        val card = (home.recyclerView.getChildViewHolder(home.recyclerView.row(4)) as LocationLinkViewHolder).locationCardView
        // The device is prepared before the click so the screen finds the permission and fix
        // already in place when it opens.
        before()
        card.performClick()
        val screen = follow(home, LocationsActivity::class.java)
        // A screen that ends up with no locations fails this wait instead of returning.
        waitFor("the locations") { screen.adapter.filteredLocations.isNotEmpty() }
        return screen
    }

    fun cities(screen: LocationsActivity) = screen.adapter.filteredLocations.map { it.city }

    /**
     * Turns each adapter position's view type ordinal back into its ItemType.
     */
    fun types(screen: LocationsActivity) = (0 until screen.adapter.itemCount).map { ItemType.values()[screen.adapter.getItemViewType(it)] }

    fun choose(spinner: Spinner, position: Int) {
        spinner.setSelection(position)
        // The condition is already true; the call serves only to let the selection take effect
        // before the test reads the list.
        waitFor("the choice") { true }
    }

    @Test
    fun listsLocationsByCityAndFiltersByCity() {
        val screen = openLocations()
        assertEquals(listOf("Belo Horizonte", "Rio de Janeiro", "Campinas", "São Paulo"), cities(screen))
        // One header row then one row per location, so four locations give five positions.
        assertEquals(listOf(ItemType.Header) + List(4) { ItemType.Location }, types(screen))
        // Row 3 is the third location, Campinas, because the header takes row 0.
        val row = screen.recyclerView.row(3)
        assertEquals("SP - Campinas", (row.findViewById(R.id.city) as TextView).text.toString())
        assertEquals("Endereço: Rod. Anhanguera, km 100", (row.findViewById(R.id.address) as TextView).text.toString())
        val header = screen.recyclerView.getChildViewHolder(screen.recyclerView.row(0)) as LocationHeaderViewHolder
        assertEquals(View.VISIBLE, header.spinner.visibility)
        assertEquals(listOf("Selecione a cidade", "MG - Belo Horizonte", "RJ - Rio de Janeiro", "SP - Campinas", "SP - São Paulo"),
                screen.adapter.cities)
        // Entry 0 of the spinner is the prompt, so entry 3 is the third city, SP - Campinas; the
        // list drops to the header plus one row, and entry 0 brings all four back.
        choose(header.spinner, 3)
        assertEquals(listOf("Campinas"), cities(screen))
        assertEquals(2, screen.adapter.itemCount)
        choose(header.spinner, 0)
        assertEquals(4, cities(screen).size)
    }

    @Test
    fun deviceLocationShowsMapOrdersByDistanceAndFiltersByState() {
        val screen = openLocations {
            shadowOf(home.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            val device = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = -22.91; longitude = -47.06 }
            shadowOf(home.getSystemService(Context.LOCATION_SERVICE) as LocationManager).apply {
                setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
                setLastKnownLocation(LocationManager.NETWORK_PROVIDER, device)
            }
        }
        // With the fix set, Campinas comes first and Belo Horizonte last, unlike the
        // state-then-city order without one.
        assertEquals(listOf("Campinas", "São Paulo", "Rio de Janeiro", "Belo Horizonte"), cities(screen))
        // The map row sits between the header and the four locations.
        assertEquals(listOf(ItemType.Header, ItemType.Map) + List(4) { ItemType.Location }, types(screen))
        val header = screen.recyclerView.getChildViewHolder(screen.recyclerView.row(0)) as LocationHeaderViewHolder
        assertEquals(View.GONE, header.spinner.visibility)
        val mapRow = screen.recyclerView.getChildViewHolder(screen.recyclerView.row(1)) as LocationMapViewHolder
        // One marker per location, with the user's position layer turned on.
        assertEquals(4, screen.googleMap!!.markers.size)
        assertTrue(screen.googleMap!!.isMyLocationEnabled)

        choose(mapRow.spinner, 3)
        // Entry 3 of the map row's spinner keeps Campinas and São Paulo, and the markers follow
        // it, titled with each address.
        assertEquals(listOf("Campinas", "São Paulo"), cities(screen))
        assertEquals(listOf("Rod. Anhanguera, km 100", "Av. Paulista, 1000"), screen.googleMap!!.markers.map { it.title })
        // The camera stays at the device fix's longitude until a row is tapped.
        assertEquals(-47.06, screen.googleMap!!.cameraTarget.longitude, 0.0)
        // Row 3 is the second filtered location, São Paulo, since header and map take rows 0 and
        // 1; the camera moves to it at zoom 9.8.
        screen.recyclerView.row(3).performClick()
        assertEquals(-46.65, screen.googleMap!!.cameraTarget.longitude, 0.0)
        assertEquals(9.8f, screen.googleMap!!.cameraZoom, 0f)
    }

    @Test
    fun permissionResultDecidesWhetherLocationIsUsed() {
        val screen = openLocations()
        val code = LocationsActivity.PERMISSION_REQUEST_LOCATION_ACCESS
        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Opened without the permission granted, the screen starts unable to use location.
        assertFalse(screen.canGetLocation)
        // Only a granted result under the screen's own request code turns canGetLocation on; an
        // empty result or a denial leaves it off, and a granted result under another code turns it
        // off again.
        screen.onRequestPermissionsResult(code, permissions, intArrayOf())
        assertFalse(screen.canGetLocation)
        screen.onRequestPermissionsResult(code, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(screen.canGetLocation)
        screen.onRequestPermissionsResult(code, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(screen.canGetLocation)
        screen.onRequestPermissionsResult(code + 1, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertFalse(screen.canGetLocation)
    }
}
