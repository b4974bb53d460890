/*
 * Holds two cards that act as links. Tapping the location card starts LocationsActivity, and
 * tapping the smart search card starts SmartSearchActivity. The constructor clips both cards to
 * their outlines on Lollipop and later, then attaches the click listeners. This means both lazy
 * lookups run while the holder is being built.
 */
package br.com.obdavan.app

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

class LocationLinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val locationCardView: ViewGroup by lazy { view.findViewById(R.id.location_card) as ViewGroup }

    val smartSearchCardView: ViewGroup by lazy { view.findViewById(R.id.smart_search_card) as ViewGroup }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupCardView()
        }
        bindEventListeners()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setupCardView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            locationCardView.clipToOutline = true
            smartSearchCardView.clipToOutline = true
        }
    }

    fun bindEventListeners() {
        locationCardView.setOnClickListener {
            // The activity is started from the card's own context, so the holder needs no context
            // passed in.
            val context = locationCardView.context
            val intent = Intent(context, LocationsActivity::class.java)
            context.startActivity(intent)
        }
        smartSearchCardView.setOnClickListener {
            val context = smartSearchCardView.context
            val intent = Intent(context, SmartSearchActivity::class.java)
            context.startActivity(intent)
        }
    }
}
