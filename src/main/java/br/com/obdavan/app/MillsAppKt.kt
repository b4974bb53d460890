@file:JvmName("MillsAppKt")

package br.com.obdavan.app

import android.app.Application

import br.com.obdavan.app.data.SmartSearchService
import br.com.obdavan.app.data.SyncService

import com.jakewharton.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import java.io.File

import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

fun createOkHttpClient(app: Application): OkHttpClient {
    val cacheDir = File(app.cacheDir, "http")
    val cache = Cache(cacheDir, MillsApp.diskCacheSize)

    return OkHttpClient.Builder()
            .cache(cache)
            .build()
}

fun providePicasso(app: Application, client: OkHttpClient): Picasso {
    return Picasso.Builder(app)
            .downloader(OkHttp3Downloader(client))
            .listener { picasso, uri, exception -> Timber.e(exception, "Failed to load image: %s", uri) }
            .build()
}

fun provideApiClient(client: OkHttpClient, logInterceptor: HttpLoggingInterceptor): OkHttpClient {
    val apiClient = client.newBuilder()
            .addInterceptor(logInterceptor)
            .build()

    return apiClient
}

fun provideLogInterceptor(): HttpLoggingInterceptor {
    val logging = HttpLoggingInterceptor()
    logging.level = HttpLoggingInterceptor.Level.BODY

    return logging
}

fun provideRetrofit(baseUrl: HttpUrl, client: OkHttpClient): Retrofit {
    val result = Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()

    return result
}

fun provideSyncService(retrofit: Retrofit): SyncService {
    val service = retrofit.create(SyncService::class.java)
    return service
}

fun provideSmartSearchService(retrofit: Retrofit): SmartSearchService {
    val service = retrofit.create(SmartSearchService::class.java)
    return service
}
