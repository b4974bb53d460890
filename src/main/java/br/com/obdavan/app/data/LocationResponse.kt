/*
 * Unwraps a location from the "Location" key of a location response.
 */
package br.com.obdavan.app.data

import br.com.obdavan.app.model.Location
import com.google.gson.annotations.SerializedName

data class LocationResponse(
    @SerializedName("Location") val location: Location
)
