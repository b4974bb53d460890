/*
 * A row holding one web view, looked up by id the first time it is read.
 */
package br.com.obdavan.app.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView

import br.com.obdavan.app.R

class WebViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val webView: WebView by lazy { view.findViewById(R.id.web_view) as WebView }
}
