package br.com.obdavan.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import butterknife.BindView
import butterknife.ButterKnife

/**
 * A picture with the spinner shown while it loads. Binding runs on the runtime class, so a
 * subclass gets its own fields bound too.
 */
open class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.image) lateinit var imageView: ImageView
    @BindView(R.id.progress_bar) lateinit var progressBar: ProgressBar

    init {
        ButterKnife.bind(this, view)
    }
}
