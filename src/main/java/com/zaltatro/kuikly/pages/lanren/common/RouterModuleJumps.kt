package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.module.RouterModule
import com.zaltatro.kuikly.pages.lanren.base.BasePage

/** Opens the app screen of jump type [pt] (see PT) for [id] (a resource id, or a url). */
fun RouterModule.openPage(pt: Int, id: String) {
    (getPager() as BasePage).lrBridgeModule.openPtUrl("pt=$pt&id=$id")
}

/**
 * Opens the app screen of jump type [pt] at [url] (when given) with the "key=value" [params],
 * e.g. "id=12", "entityType=0".
 */
fun RouterModule.openPageWithParams(pt: Int, url: String?, params: Array<String>) {
    val query = StringBuilder("pt=").append(pt)
    if (!url.isNullOrEmpty()) query.append("&url=").append(url)
    params.forEach { query.append('&').append(it) }
    (getPager() as BasePage).lrBridgeModule.openPtUrl(query.toString())
}

/** Opens the app's Kuikly page [pageName] (a dialog page shows over this one) with [params]. */
fun RouterModule.openLRPage(pageName: String, params: Map<String, Any?> = emptyMap()) {
    openPage(pageName, com.tencent.kuikly.core.nvi.serialization.json.JSONObject(params + ("pageType" to "dialog")))
}
