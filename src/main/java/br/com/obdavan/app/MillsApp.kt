/*
 * Builds the app's shared HTTP, image-loading and API objects once, when the process starts, and
 * keeps them in companion fields that other classes read directly. onCreate calls the top-level
 * factories in dependency order. First comes a cached base client, then Picasso on top of it. Next
 * a logging copy of that client is made, then two Retrofit instances with different base URLs, and
 * finally one service interface from each.
 */
package br.com.obdavan.app

import android.app.Application

import br.com.obdavan.app.data.SmartSearchService
import br.com.obdavan.app.data.SyncService

import com.crashlytics.android.Crashlytics
import com.jakewharton.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import io.fabric.sdk.android.Fabric

import java.io.File

import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

class MillsApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())

        application = this

        client = createOkHttpClient(this)
        picasso = providePicasso(this, client)
        // The interceptor must exist before apiClient is derived on the next line. Picasso keeps
        // the plain client, so image downloads are not logged.
        logInterceptor = provideLogInterceptor()
        apiClient = provideApiClient(client, logInterceptor)
        // Both Retrofit instances share apiClient, so their calls use the same disk cache and body
        // logging.
        smartSearchRetrofit = provideRetrofit(smartSearchBaseUrl, apiClient)
        retrofit = provideRetrofit(baseUrl, apiClient)
        syncService = provideSyncService(retrofit)
        smartSearchService = provideSmartSearchService(smartSearchRetrofit)

        Timber.plant(Timber.DebugTree())
    }

    companion object {
        var kilobytes: Long = 1024
        var megabytes: Long = 1024 * kilobytes
        /**
         * The cache size works out to 100 × 1024 × 1024 = 104,857,600 bytes.
         */
        var diskCacheSize: Long = megabytes * 100

        /**
         * Each address can be overridden with a JVM system property. HttpUrl.parse returns null
         * when the value is not a valid http or https URL.
         */
        val baseUrl = HttpUrl.parse(System.getProperty("app.baseUrl", "http://app.vendor.example"))
        val smartSearchBaseUrl = HttpUrl.parse(System.getProperty("app.smartSearchBaseUrl", "http://www.vendor.example"))

        /**
         * These fields are assigned only in onCreate, and reading one before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: Application

        lateinit var client: OkHttpClient
        lateinit var picasso: Picasso
        lateinit var retrofit: Retrofit
        lateinit var smartSearchRetrofit: Retrofit
        lateinit var syncService: SyncService
        lateinit var smartSearchService: SmartSearchService

        lateinit var apiClient: OkHttpClient
        lateinit var logInterceptor: HttpLoggingInterceptor
    }
}

fun createOkHttpClient(app: Application): OkHttpClient {
    // Responses are cached in an http subfolder of the app's cache directory, with diskCacheSize
    // as the limit.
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

/**
 * newBuilder copies the given client's settings, including its cache, so logging is added without
 * changing the client passed in.
 */
fun provideApiClient(client: OkHttpClient, logInterceptor: HttpLoggingInterceptor): OkHttpClient {
    return client.newBuilder()
            .addInterceptor(logInterceptor)
            .build()
}

fun provideLogInterceptor(): HttpLoggingInterceptor {
    val logging = HttpLoggingInterceptor()
    // BODY level logs request and response lines, headers and full bodies.
    logging.level = HttpLoggingInterceptor.Level.BODY

    return logging
}

fun provideRetrofit(baseUrl: HttpUrl, client: OkHttpClient): Retrofit {
    // Gson converts JSON bodies, and the RxJava adapter lets service methods return Observables.
    return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
}

fun provideSyncService(retrofit: Retrofit): SyncService {
    return retrofit.create(SyncService::class.java)
}

fun provideSmartSearchService(retrofit: Retrofit): SmartSearchService {
    return retrofit.create(SmartSearchService::class.java)
}
