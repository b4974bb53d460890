/*
 * Gson-mapped cache info: JSON "days" fills interval, "modified" fills lastUpdated.
 */
package br.com.obdavan.app.model

import com.google.gson.annotations.SerializedName

data class CacheStatus(
    @SerializedName("days") val interval: Int,
    @SerializedName("modified") val lastUpdated: String
)
