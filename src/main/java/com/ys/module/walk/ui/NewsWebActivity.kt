package com.ys.module.walk.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.ys.module.walk.R
import com.ys.module.walk.data.NewsDetailEntity
import com.zm.common.BaseActivity

/**
 * The article page of a news row: its title over a WebView showing the article's url. Back goes
 * back in the page's own history first.
 */
class NewsWebActivity : BaseActivity() {
    private val webView by lazy { findViewById<WebView>(R.id.news_web_view)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_web)
        val news = intent.getSerializableExtra(EXTRA_NEWS) as NewsDetailEntity
        findViewById<TextView>(R.id.news_web_title)!!.text = news.title
        findViewById<View>(R.id.news_web_back)!!.setOnClickListener { finish() }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(news.url)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        const val EXTRA_NEWS = "news"

        fun start(context: Context, news: NewsDetailEntity) {
            context.startActivity(Intent(context, NewsWebActivity::class.java).putExtra(EXTRA_NEWS, news))
        }
    }
}
