/*
 * Declares the same five GET reads as SyncService, but as Retrofit Call objects. The caller runs
 * each one with execute or enqueue instead of subscribing to it.
 */
package br.com.obdavan.app.data

import retrofit2.Call
import retrofit2.http.GET

interface SyncApi {
    @GET("/Categories/json")
    fun getCategories(): Call<List<CategoryResponse>>

    @GET("/Products/json")
    fun getProducts(): Call<List<ProductResponse>>

    @GET("/locations/json")
    fun getLocations(): Call<List<LocationResponse>>

    @GET("/Posts/json")
    fun getPosts(): Call<List<PostResponse>>

    @GET("/Configurations/Cache/json")
    fun getCacheStatus(): Call<List<CacheStatusResponse>>
}
