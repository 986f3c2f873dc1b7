package com.lordaren.rif.service.webpage.core.listener

import android.view.View
import android.webkit.WebView

/**
 * Turns a WebView's scroll changes into [WebScrollListener] calls: top when at 0, bottom when the
 * content's end is shown, scrolling otherwise, then up or down by the direction.
 */
class WebScrollChangeListener(private val webView: WebView) : View.OnScrollChangeListener {
    private val listeners = ArrayList<WebScrollListener>()

    fun addListener(listener: WebScrollListener) {
        listeners.add(listener)
    }

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        @Suppress("DEPRECATION")
        val contentHeight = (webView.contentHeight * webView.scale).toInt()
        listeners.forEach {
            when {
                scrollY <= 0 -> it.onWebTop(scrollX, scrollY, oldScrollX, oldScrollY)
                scrollY + webView.height >= contentHeight -> it.onWebBottom(scrollX, scrollY, oldScrollX, oldScrollY)
                else -> it.onWebScrolling(scrollX, scrollY, oldScrollX, oldScrollY)
            }
            if (scrollY > oldScrollY) it.onScrollUp(scrollX, scrollY, oldScrollX, oldScrollY)
            else if (scrollY < oldScrollY) it.onScrollDown(scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }
}
