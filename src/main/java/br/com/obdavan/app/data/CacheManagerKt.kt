@file:JvmName("CacheManagerKt")

package br.com.obdavan.app.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

fun broadcastReceiver(
    handlerFn: (context: Context?, intent: Intent?) -> Unit): BroadcastReceiver {
    return object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handlerFn(context, intent)
        }
    }
}
