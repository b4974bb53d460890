/*
 * Holds a named, positioned category whose product list can be reassigned.
 */
package br.com.obdavan.app.model

data class Category (
    val id: Int,
    val position: Int,
    val name: String,
    var products: List<Product>
)
