/*
 * Unwraps a post from the "Post" key of a post response.
 */
package br.com.obdavan.app.data

import br.com.obdavan.app.model.Post
import com.google.gson.annotations.SerializedName

data class PostResponse(
    @SerializedName("Post") val post: Post
)
