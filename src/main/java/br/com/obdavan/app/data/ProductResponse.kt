/*
 * Gson maps each entry of the products list into the product itself, its gallery items and its
 * related product references.
 */
package br.com.obdavan.app.data

import br.com.obdavan.app.model.GalleryItem
import br.com.obdavan.app.model.Product
import br.com.obdavan.app.model.ProductReference

import com.google.gson.annotations.SerializedName

data class ProductResponse(
    @SerializedName("Product")
    val product: Product,
    @SerializedName("ProductGallery")
    val gallery: List<GalleryItem>,
    @SerializedName("ProductRelated")
    val related: List<ProductReference>
)
