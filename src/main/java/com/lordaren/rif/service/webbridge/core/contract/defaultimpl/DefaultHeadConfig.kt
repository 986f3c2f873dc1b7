package com.lordaren.rif.service.webbridge.core.contract.defaultimpl

import android.webkit.WebView
import com.lordaren.rif.service.webbridge.core.contract.WebConfig

/** Lets web links open inside the page's own WebView rather than another app. */
class DefaultHeadConfig : WebConfig {
    override fun name(): String = "DefaultHeadConfig"

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return false
        view?.loadUrl(url)
        return true
    }
}
