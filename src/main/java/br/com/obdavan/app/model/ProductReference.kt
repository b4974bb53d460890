/*
 * A Gson-parsed link between one product and a related one, from product_id and
 * product_related_id.
 */
package br.com.obdavan.app.model

import com.google.gson.annotations.SerializedName

data class ProductReference(
        val id: Int,
        @SerializedName("product_id")
        val productId: Int,
        @SerializedName("product_related_id")
        val relatedProductId: Int
)
