/*
 * A search result row whose text, image and progress bar views are looked up on first access and
 * then reused; a missing or mismatched view fails only when that view is first read.
 */
package br.com.obdavan.app.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import br.com.obdavan.app.R

class SearchResultsItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView by lazy { view.findViewById(R.id.text) as TextView }
    val imageView: ImageView by lazy { view.findViewById(R.id.image) as ImageView }
    val progressBar: ProgressBar by lazy { view.findViewById(R.id.progress_bar) as ProgressBar }
}
