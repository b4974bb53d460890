/*
 * A dialog click listener that does nothing but write one debug log line.
 */
package br.com.obdavan.app

import android.content.DialogInterface

import timber.log.Timber

internal object AlertDismissLogger : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        Timber.d("Alert dismissed")
    }
}
