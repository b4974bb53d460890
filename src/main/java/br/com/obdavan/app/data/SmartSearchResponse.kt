/*
 * Wraps one pattern under the JSON key Pattern, as each list element arrives.
 */
package br.com.obdavan.app.data

import com.google.gson.annotations.SerializedName

data class SmartSearchResponse(
    @SerializedName("Pattern")
    val pattern: SmartSearchPattern
)
