package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.pager.Pager
import com.zaltatro.kuikly.pages.lanren.base.BasePage

/**
 * Opens the app's own screens by jump type (see PT) from a page: the jump goes to the app through
 * the page's bridge (BasePage.openPage), with the params, a url and any "k=v&k2=v2" query added.
 */
object LRRouter {
    fun navigate(context: Pager, pt: Int, params: Map<String, Any?> = emptyMap(), url: String? = null) {
        val all = if (url.isNullOrEmpty()) params else params + ("url" to url)
        (context as BasePage).openPage(pt, 0L, all)
    }

    /** Opens the screen of jump type [pt] for the item [id]. */
    fun navigate(context: Pager, pt: Int, id: Long) = (context as BasePage).openPage(pt, id)

    fun open(context: Pager, pt: Int, params: Map<String, Any?> = emptyMap()) = navigate(context, pt, params)

    /** Opens the screen of jump type [pt] for the item [id] (-1: the screen's whole list). */
    fun open(context: Pager, pt: Int, id: Long) = navigate(context, pt, id)

    fun openPage(context: Pager, pt: Int, id: Long) = navigate(context, pt, id)

    fun openPage(context: Pager, pt: Int, params: Map<String, Any?>) = navigate(context, pt, params)

    fun jump(context: Pager, pt: Int) = navigate(context, pt)

    fun openRoute(context: Pager, pt: Int) = navigate(context, pt)

    fun route(context: Pager, pt: Int, params: Map<String, Any?>, query: String = "") {
        val extra = query.split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        navigate(context, pt, params + extra)
    }
}
