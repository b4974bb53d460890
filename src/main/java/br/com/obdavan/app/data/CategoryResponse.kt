/*
 * Pairs a category with its product references, which Gson maps from the "Category" and
 * "CategoryProduct" keys.
 */
package br.com.obdavan.app.data

import br.com.obdavan.app.model.Category
import br.com.obdavan.app.model.ProductReference
import com.google.gson.annotations.SerializedName

data class CategoryResponse(
    @SerializedName("Category") val category: Category,
    @SerializedName("CategoryProduct") val products: List<ProductReference>
)
