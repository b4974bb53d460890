package br.com.obdavan.app

import android.os.Bundle
import android.webkit.WebView

/**
 * Shows the page at the url extra, with the title extra in the action bar.
 */
class WebViewActivity : BaseNavigationActivity() {

    override var shouldUpdate = false

    val webView: WebView by lazy { WebView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(webView)

        title = intent.getStringExtra(getString(R.string.title))
        webView.loadUrl(intent.getStringExtra(getString(R.string.url)))
    }
}
