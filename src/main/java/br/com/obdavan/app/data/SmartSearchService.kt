/*
 * A Retrofit endpoint that emits the list of smart-search patterns as an RxJava Observable.
 */
package br.com.obdavan.app.data

import retrofit2.http.GET

import rx.Observable

interface SmartSearchService {

    @GET("/SmartSearches/getPattern")
    fun getProducts(): Observable<List<SmartSearchResponse>>
}
