/*
 * A list row with one text view, filled by ButterKnife as the holder is built, including any
 * fields a subclass declares.
 */
package br.com.obdavan.app.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import br.com.obdavan.app.R

import butterknife.BindView
import butterknife.ButterKnife

open class ListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.text)
    lateinit var textView: TextView

    init {
        ButterKnife.bind(this, view)
    }
}
