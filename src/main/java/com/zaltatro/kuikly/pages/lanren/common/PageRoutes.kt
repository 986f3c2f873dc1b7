package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.pager.Pager
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.common.router.PT

/** Opens the app screen of jump type [pt] (see PT) with [params]. */
fun Pager.navigate(pt: Int, params: Map<String, Any?> = emptyMap()) = LRRouter.navigate(this, pt, params)

/** Opens the Kuikly page registered as [pageName] with [params]. */
fun Pager.navigate(pageName: String, params: Map<String, Any?>) = PageNavigator.openPage(this, pageName, params)

/** Opens the app screen of jump type [pt] with [params] and the "key=value" [query] parts. */
fun Pager.navigateWithParams(pt: Int, params: Map<String, Any?>, query: Array<String>) =
    LRRouter.route(this, pt, params, query.joinToString("&"))

/** Opens the app screen of jump type [pt] (a web page for PT.INNER_ACTIVITY) at [url]. */
fun Pager.navigateToUrl(pt: Int, url: String) = LRRouter.navigate(this, pt, url = url)

/** Opens the Kuikly page registered as [pageName] as a dialog over this page. */
fun Pager.showPopup(pageName: String, params: Map<String, Any?>) =
    PageNavigator.openPage(this, pageName, params + ("pageType" to "dialog"))

/** Opens the app screen of jump type [pt] with the "key=value&..." [query]. */
fun Pager.navigateWithParams(pt: Int, query: String) = LRRouter.route(this, pt, emptyMap(), query)

/** Opens [url]: an app jump ("pt=...&...") or a web page. */
fun Pager.openUrl(url: String) {
    if (url.startsWith("pt=") || url.contains("?pt=")) {
        (this as BasePage).lrBridgeModule.openPtUrl(if (url.startsWith("pt=")) url else url.substringAfter('?'))
    } else {
        LRRouter.navigate(this, PT.INNER_ACTIVITY, url = url)
    }
}
