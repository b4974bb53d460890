/*
 * A list row holder that also binds an image child as an ImageView.
 */
package br.com.obdavan.app.ui

import android.view.View
import android.widget.ImageView

import br.com.obdavan.app.R

import butterknife.BindView
import butterknife.ButterKnife

class OfflineStatusViewHolder(view: View) : ListItemViewHolder(view) {

    @BindView(R.id.image)
    lateinit var imageView: ImageView

    init {
        // Binding here fills imageView before any caller can read it.
        ButterKnife.bind(this, view)
    }
}
