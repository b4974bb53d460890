/*
 * Holds one product as Gson parses it from JSON, with @SerializedName mapping snake_case keys such
 * as is_highlight onto these property names; the list fields and categoryId are var so they can be
 * set after parsing.
 */
package br.com.obdavan.app.model

import br.com.obdavan.app.MillsApp
import com.google.gson.annotations.SerializedName

data class Product(
        val id: Int,
        val position: Int,
        @SerializedName("is_highlight")
        val highlight: Int,
        val name: String,
        val description: String,
        @SerializedName("advantage")
        val advantages: String?,
        @SerializedName("picture_cover")
        val coverPicture: String?,
        @SerializedName("picture_highlight")
        val highlightPicture: String?,
        @SerializedName("picture_thumb")
        val thumbPicture: String?,
        @SerializedName("picture_tech")
        val technologyPicture: String?,
        val video: String?,
        val manual: String?,
        val tags: String,
        var gallery: List<GalleryItem>?,
        var related: List<Product>?,
        var relatedRefs: List<ProductReference>,
        var categoryId: Int
) {
    companion object{
        /**
         * Computed once, when the companion is first used, by appending /files/products to
         * MillsApp.baseUrl as it is at that moment.
         */
        val baseAssetsUrl: String = "${MillsApp.baseUrl}/files/products"
    }
}
