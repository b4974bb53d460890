/*
 * Keeps the downloaded catalogue in lists shared across the process and refreshes it from a sync
 * service when it is stale. checkUpdate decides whether a refresh is needed. It then asks the
 * server for its cache status and, if the server's copy is newer, chains getProducts,
 * getCategories and getPosts, each starting the next from its success callback on the main thread.
 * Every change to loading is announced through a synchronous local broadcast, together with any
 * recorded error, and onError ends the chain at whichever step failed. broadcastReceiver lets
 * listeners wrap a lambda to receive those broadcasts.
 */
package br.com.obdavan.app.data

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import br.com.obdavan.app.MillsApp
import br.com.obdavan.app.R
import br.com.obdavan.app.model.CacheStatus
import br.com.obdavan.app.model.Category
import br.com.obdavan.app.model.Location
import br.com.obdavan.app.model.Post
import br.com.obdavan.app.model.Product
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CacheManager {
    /**
     * Companion fields are shared by every CacheManager instance. The starting status has interval
     * 0 and an empty date, and the lists start empty, so the first check finds the cache stale.
     */
    companion object {
        var cacheStatus = CacheStatus(0, "")
        var categories: List<Category> = listOf()
        var products: List<Product> = listOf()
        var highlights: List<Product> = listOf()
        var posts: List<Post> = listOf()
        var locations: List<Location> = listOf()
    }

    var service: SyncService = MillsApp.syncService
    var application: Application = MillsApp.application
    var error: Throwable? = null
    var loading: Boolean = false
        set(value) {
            field = value
            triggerLoadingStateChanged()
        }

    /**
     * Parses the lastUpdated strings of the cache status; the US locale keeps the parsing
     * independent of the device locale.
     */
    val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /**
     * Sends the loading state first, then the error if one is recorded. sendBroadcastSync delivers
     * to registered receivers before returning, so listeners see the two in that order.
     */
    fun triggerLoadingStateChanged() {
        val bm = LocalBroadcastManager.getInstance(application.applicationContext)

        with (Intent()) {
            action = application.getString(R.string.cache_manager_loading)
            putExtra(application.getString(R.string.loading), loading)
            bm.sendBroadcastSync(this)
        }

        error?.let { error ->
            with (Intent()) {
                action = application.getString(R.string.cache_manager_error)
                putExtra(application.getString(R.string.error), error)
                bm.sendBroadcastSync(this)
            }
        }
    }

    fun checkUpdate() {
        // Cleared first so an earlier failure is not broadcast again alongside the new loading
        // state.
        error = null
        val updateInterval = cacheStatus.interval
        val modified = when (cacheStatus.lastUpdated.isNotEmpty()) {
            true -> dateFormatter.parse(cacheStatus.lastUpdated)
            else -> null
        }
        // Seconds since the local lastUpdated. With no stored date it is 1, so under the starting
        // interval of 0, 1 > 0 forces a fetch.
        var timeSinceLastUpdate: Long = modified?.let {
            (Date().getTime() - it.getTime()) / 1000
        } ?: 1

        // The network is skipped only when all four lists are filled and the elapsed time is
        // within the interval, e.g. 600 s since the last update with an interval of 3600.
        var shouldUpdate = when {
            (products.isNotEmpty() && categories.isNotEmpty() && locations.isNotEmpty() && posts.isNotEmpty()
                && timeSinceLastUpdate <= updateInterval) -> false
            else -> true
        }
        Timber.d("timeSinceLastUpdate=%d, updateInterval=%d", timeSinceLastUpdate, updateInterval)

        if (shouldUpdate) {
            loading = true
            service
                .getCacheStatus()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    Timber.d(response.toString())
                    // The local status is replaced by the server's before the comparison; modified
                    // still holds the previous local date.
                    cacheStatus = response.first().cache
                    shouldUpdate = true
                    // Only refetch when the server's cache is newer than the local one
                    modified?.let { date ->
                        val lastUpdated = when (cacheStatus.lastUpdated.isNotEmpty()) {
                            true -> dateFormatter.parse(cacheStatus.lastUpdated)
                            else -> null
                        }
                        // A positive difference means the server is newer: a server date 30 s
                        // later gives 30 and a refetch, while equal dates give 0 and loading
                        // simply ends. A missing server date also refetches, and with no local
                        // date shouldUpdate stays true.
                        shouldUpdate = lastUpdated?.let {
                            val timeSinceLastModified = (it.getTime() - date.getTime()) / 1000
                            when (timeSinceLastModified > 0) {
                                true -> true
                                else  -> false
                            }
                        } ?: true
                    }
                    when (shouldUpdate) {
                        true -> getProducts()    
                        else -> {
                            loading = false
                            Unit
                        }
                    }
                }, this::onError)
        } else {
            loading = false
        }
    }

    fun getProducts() {
        service
            .getProducts()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                Timber.d(response.toString())
                // Copies gallery and related references from each wrapper onto its Product, and
                // highlights are filtered from those same objects.
                products = response.map {
                    it.product.apply {
                        gallery = it.gallery
                        relatedRefs = it.related
                    }
                }
                highlights = products.filter { it.highlight != 0 }
                // Categories must follow products, because they resolve their product references
                // against the products list.
                getCategories()
            }, this::onError)
    }

    fun getCategories() {
        service
            .getCategories()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                Timber.d(response.toString())
                categories = response.map {
                    it.category.apply {
                        // Inside apply, products is the category's own list, so the companion list
                        // is named explicitly. References whose id matches no downloaded product
                        // are dropped.
                        products = it.products.mapNotNull { ref ->
                            CacheManager.products.find { it.id == ref.productId }
                        }

                        // Products are shared objects, so a product listed in several categories
                        // keeps the id of the last category mapped.
                        it.category.products.forEach { product ->
                            product.categoryId = it.category.id
                        }
                    }
                }
                Timber.d("getCategories() %s", categories)
                getPosts()
            }, this::onError)
    }

    /**
     * Replaces the locations and ends loading; it is not part of the products, categories and
     * posts chain started by checkUpdate.
     */
    fun getLocations() {
        service
            .getLocations()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                Timber.d(response.toString())
                locations = response.map {
                    it.location
                }
                Timber.d("getLocations() %s", locations)
                loading = false
            }, this::onError)
    }

    fun getPosts() {
        // Broadcasts loading again, then clears it when the posts arrive, which ends the chain's
        // loading state.
        loading = true
        service
            .getPosts()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                Timber.d(response.toString())
                posts = response.map {
                    it.post
                }
                Timber.d("getPosts() %s", posts)
                loading = false
            }, this::onError)
    }

    fun onError(error: Throwable) {
        // The error is stored before loading is cleared, so the broadcast that follows carries it.
        this.error = error
        loading = false
        Timber.w("CacheManager: %s", error)
    }
}

/**
 * Adapts a lambda into a BroadcastReceiver, forwarding the nullable context and intent unchanged.
 */
fun broadcastReceiver(
    handlerFn: (context: Context?, intent: Intent?) -> Unit): BroadcastReceiver {
    return object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handlerFn(context, intent)
        }
    }
}
