package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.pager.Pager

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
