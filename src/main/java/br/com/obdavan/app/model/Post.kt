/*
 * Immutable data holder for a post's title, body, picture and video.
 */
package br.com.obdavan.app.model

data class Post (
    val id: Int,
    val title: String,
    val body: String,
    val picture: String,
    val video: String
)
