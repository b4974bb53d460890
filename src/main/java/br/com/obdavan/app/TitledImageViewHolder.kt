/*
 * A row holder that extends ImageViewHolder with a TextView annotated for binding to R.id.title.
 */
package br.com.obdavan.app

import android.view.View
import android.widget.TextView

import butterknife.BindView

class TitledImageViewHolder(view: View)
    : ImageViewHolder(view) {

    @BindView(R.id.title) lateinit var titleView: TextView
}
