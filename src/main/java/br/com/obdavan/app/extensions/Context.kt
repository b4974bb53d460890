package br.com.obdavan.app.extensions

import android.content.Context
import android.net.ConnectivityManager

/**
 * True when the device has a connected network.
 */
fun Context.isOnline(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected == true
}
