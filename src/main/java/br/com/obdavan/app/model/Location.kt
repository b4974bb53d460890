/*
 * Describes one location, with snake_case JSON keys renamed through Gson; coordinates come from
 * the optional map list.
 */
package br.com.obdavan.app.model

import com.google.gson.annotations.SerializedName

data class Location (
    val id: Int,
    val uf: String,
    val city: String,
    val address: String,
    val phone: String,
    @SerializedName("phone_home") val phoneHome: String,
    val contact: String,
    @SerializedName("products_met") val supportedProducts: String,
    val email: String,
    @SerializedName("map") val map: List<Double>?
) {
    /**
     * Returns map[0], or 0.0 when map is null or does not have exactly two entries.
     */
    fun latitude(): Double {
        if (map != null && map.size == 2) {
            return map[0]
        }
        return 0.0
    }

    /**
     * Same guard as latitude, but reads map[1].
     */
    fun longitude(): Double {
        if (map != null && map.size == 2) {
            return map[1]
        }
        return 0.0
    }
}
