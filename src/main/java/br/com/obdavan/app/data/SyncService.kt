/*
 * A Retrofit interface for the backend. Its GET methods return RxJava Observables that fetch a
 * JSON list when subscribed. Its two multipart POST methods send forms and return a raw Call. Each
 * text field is a RequestBody part named by its Part annotation, and an optional picture can go
 * with either form.
 */
package br.com.obdavan.app.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import rx.Observable

interface SyncService {

    @GET("/Categories/json")
    fun getCategories(): Observable<List<CategoryResponse>>

    @GET("/Products/json")
    fun getProducts(): Observable<List<ProductResponse>>

    @GET("/Locations/json")
    fun getLocations(): Observable<List<LocationResponse>>

    @GET("/Posts/json")
    fun getPosts(): Observable<List<PostResponse>>

    @GET("/Configurations/Cache/json")
    fun getCacheStatus(): Observable<List<CacheStatusResponse>>

    /**
     * The response is an unparsed ResponseBody, so the caller must read and close it. Each text
     * value must be wrapped as a RequestBody before the call.
     */
    @Multipart
    @POST("/Cotations/send")
    fun sendQuote(@Part("name") name: RequestBody,
                  @Part("company") company: RequestBody,
                  @Part("cnpj") cnpj: RequestBody,
                  @Part("email") email: RequestBody,
                  @Part("ddd") ddd: RequestBody,
                  @Part("phone") phone: RequestBody,
                  @Part("zipcode") zipcode: RequestBody,
                  @Part("type") type: RequestBody,
                  @Part("message") message: RequestBody,
                  @Part("confirmation") confirmation: RequestBody,
                  @Part picture: MultipartBody.Part? = null) : Call<ResponseBody>

    @Multipart
    @POST("/Products/Form")
    fun sendTechSupportQuote(@Part("serie") serialNumber: RequestBody,
                  @Part("endereco") address: RequestBody,
                  @Part("pessoa_contato") contactName: RequestBody,
                  @Part("email") email: RequestBody,
                  @Part("ddd") ddd: RequestBody,
                  @Part("telefone") phone: RequestBody,
                  @Part("comentario") message: RequestBody,
                  @Part picture: MultipartBody.Part? = null) : Call<ResponseBody>

}
