/*
 * Base activity that, when shouldUpdate is true, shows a blocking "Carregando..." dialog, asks
 * CacheManager to check for updates, and dismisses the dialog when a local broadcast for either
 * the loading or the error action arrives. The receiver registered in onCreate is removed in
 * onDestroy. Every subclass also gets Calligraphy-wrapped fonts, the default menu, up/back
 * handling and a custom action bar view that shows the title. It also offers helpers for a
 * load-error alert and for opening QuoteActivity.
 */
package br.com.obdavan.app

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.NavUtils
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.ActionBar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.model.Product

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

open class BaseNavigationActivity : AppCompatActivity() {
    lateinit var receiver: BroadcastReceiver
    lateinit var progressDialog: ProgressDialog
    /**
     * Read once in onCreate, so a subclass must override it as a property for its value to take
     * effect there.
     */
    open var shouldUpdate = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldUpdate) {
            // The dialog is indeterminate and has an empty title; nothing else dismisses it but
            // the receiver below.
            progressDialog = ProgressDialog.show(this, "", "Carregando...", true)
            CacheManager().checkUpdate()
            val bm = LocalBroadcastManager.getInstance(applicationContext);
            // One receiver serves both actions, so success and error both end the loading state in
            // the same way.
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    progressDialog.dismiss()
                    setProgressBarVisibility(false)
                }
            }
            // Registering the same receiver under two filters is allowed, and the single
            // unregisterReceiver call in onDestroy removes both registrations.
            bm.registerReceiver(receiver, IntentFilter(getString(R.string.cache_manager_loading)))
            bm.registerReceiver(receiver, IntentFilter(getString(R.string.cache_manager_error)))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is only assigned when shouldUpdate was true; without the check, reading the
        // lateinit field would throw.
        if (::receiver.isInitialized) LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.default_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        var retValue:Boolean
        when(item?.itemId) {
            // The platform up button acts as a back press, returning to whatever activity is below
            // in the stack.
            android.R.id.home -> {
                onBackPressed()
                retValue = true
            }
            // The app's own R.id.home navigates to the parent activity declared for this activity,
            // not to the previous one.
            R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                retValue = super.onOptionsItemSelected(item)
            }
            else -> {
                retValue = super.onOptionsItemSelected(item)
            }
        }
        return retValue
    }

    /**
     * Subclasses assigning title end up here, so each call inflates a fresh default_menu view and
     * replaces the previous custom view. Without a support action bar only the platform title is
     * set.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        val actionBar = supportActionBar
        actionBar?.let {
            val customView = LayoutInflater.from(this).inflate(R.layout.default_menu, null)
            it.customView = customView
            // This replaces all display flags; the title flag is left out, so only the custom
            // TextView shows the title.
            it.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_HOME
            val textView = customView.findViewById(R.id.text) as TextView
            textView.text = title
        }
    }

    /**
     * The alert that home, locations and smart search show when their data fails to load.
     */
    fun showLoadErrorAlert() {
        // Tapping OK passes the click to AlertDismissLogger.
        AlertDialog.Builder(this)
                .setTitle("Erro")
                .setMessage("Erro ao carregar dados")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, AlertDismissLogger)
                .show()
    }

    /**
     * Without a product no id extra is added, so QuoteActivity opens with no product selected.
     */
    fun showQuote(product: Product? = null) {
        val intent = Intent(this, QuoteActivity::class.java)
        if(product != null) {
            intent.putExtra(getString(R.string.product_id), product.id)
        }
        startActivity(intent)
    }
}
