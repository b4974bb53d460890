/*
 * Holds a RecyclerView row's TextView with id text, which is looked up on first access rather than
 * at construction.
 */
package br.com.obdavan.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class SmartSearchHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val textView: TextView by lazy { view.findViewById(R.id.text) as TextView }

}
