/*
 * Builds its layout in code: a padded title above a WebView, both read from the extras of the
 * launching intent, which start fills.
 */
package com.brivodex.wifimyml

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import app.wifi.scan.base.BaseActivity

/**
 * Shows a title above a WebView that loads the given URL.
 */
class WebviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the layout so it can be added there and then loaded after setContentView.
        val webView = WebView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@WebviewActivity).apply {
                text = intent.getStringExtra(EXTRA_TITLE)
                textSize = 18f
                // Padding is in pixels, while textSize 18f is in sp.
                setPadding(32, 32, 32, 32)
            })
            addView(webView)
        })
        // The URL extra is required: without it the !! throws and the activity fails to start.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"

        @JvmStatic
        fun start(activity: Activity, title: String, url: String) {
            activity.startActivity(Intent(activity, WebviewActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url))
        }
    }
}
