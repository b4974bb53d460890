/*
 * A list row holder that also binds a scroll_view child as a ViewGroup.
 */
package br.com.obdavan.app.ui

import android.view.View
import android.view.ViewGroup

import br.com.obdavan.app.R

import butterknife.BindView
import butterknife.ButterKnife

open class BulletedListViewHolder(view: View) : ListItemViewHolder(view) {

    @BindView(R.id.scroll_view)
    lateinit var scrollView: ViewGroup

    init {
        // Binding here fills scrollView before any caller can read it.
        ButterKnife.bind(this, view)
    }
}
