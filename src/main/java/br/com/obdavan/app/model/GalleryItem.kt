/*
 * Immutable data holder for one gallery entry: id, title and picture.
 */
package br.com.obdavan.app.model

data class GalleryItem (
    val id: Int,
    val title: String,
    val picture: String
)
