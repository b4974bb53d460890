package br.com.obdavan.app

import android.app.Application

import br.com.obdavan.app.data.SmartSearchService
import br.com.obdavan.app.data.SyncService

import com.crashlytics.android.Crashlytics
import com.squareup.picasso.Picasso

import io.fabric.sdk.android.Fabric

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

import timber.log.Timber

class MillsApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())

        application = this

        client = createOkHttpClient(this)
        picasso = providePicasso(this, client)
        logInterceptor = provideLogInterceptor()
        apiClient = provideApiClient(client, logInterceptor)
        smartSearchRetrofit = provideRetrofit(smartSearchBaseUrl, apiClient)
        retrofit = provideRetrofit(baseUrl, apiClient)
        syncService = provideSyncService(retrofit)
        smartSearchService = provideSmartSearchService(smartSearchRetrofit)

        Timber.plant(Timber.DebugTree())
    }

    companion object {
        var kilobytes: Long = 1024
        var megabytes: Long = 1024 * kilobytes
        var diskCacheSize: Long = megabytes * 100

        val baseUrl = HttpUrl.parse(System.getProperty("app.baseUrl", "http://app.vendor.example"))
        val smartSearchBaseUrl = HttpUrl.parse(System.getProperty("app.smartSearchBaseUrl", "http://www.vendor.example"))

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
