package br.com.obdavan.app

import android.content.DialogInterface

import timber.log.Timber

internal object QuoteActivityShowAlertClosure : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        Timber.d("Alert dismissed")
    }
}
