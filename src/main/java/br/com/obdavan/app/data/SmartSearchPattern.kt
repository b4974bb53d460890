/*
 * Gson fills one smart-search pattern from the JSON keys shown, under Kotlin-style property names.
 * The Double and Boolean fields are non-nullable. The String fields other than reference are
 * nullable, so callers must handle null.
 */
package br.com.obdavan.app.data

import com.google.gson.annotations.SerializedName

data class SmartSearchPattern(
    @SerializedName("reference") val reference: String,
    @SerializedName("model") val model: String?,
    @SerializedName("height_max") val maxHeight: Double,
    @SerializedName("horizontal_reach") val horizontalReach: String?,
    @SerializedName("dimensions") val dimensions: String?,
    @SerializedName("weight") val weight: String?,
    @SerializedName("capacity") val cargoCapacity: String?,
    @SerializedName("manufacturer") val manufacturer: String?,
    @SerializedName("raise_people") val canRaisePeople: Boolean,
    @SerializedName("raise_load") val canRaiseCargo: Boolean,
    @SerializedName("environment_internal") val canBeUsedInInternalEnvironments: Boolean,
    @SerializedName("environment_external") val canBeUsedInExternalEnvironments: Boolean,
    @SerializedName("floor_plan") val canBeUsedInSmoothSurfaces: Boolean,
    @SerializedName("floor_irregular") val canBeUsedInIrregularSurfaces: Boolean,
    @SerializedName("image") val image: String?
)
