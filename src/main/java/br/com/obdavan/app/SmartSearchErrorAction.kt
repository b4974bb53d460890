package br.com.obdavan.app

import android.app.ProgressDialog
import rx.functions.Action1
import timber.log.Timber

/**
 * Error action called on Observable error.
 */
internal class SmartSearchErrorAction<T>(private val progressDialog: ProgressDialog) : Action1<Throwable> {

    /**
     * The error is logged and the dialog hidden; nothing is rethrown.
     */
    override fun call(error: Throwable) {
        Timber.w("SmartSearch: %s", error)

        // Hide dialog.
        progressDialog.dismiss()
    }
}
