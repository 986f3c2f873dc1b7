/*
 * Handles a page-index change by passing the new index to the page, then setting isSelfVip to true
 * if it was false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class PageIndexChangedHandler(private val page: UserHomePage) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        // The event must be a JSONObject, or the cast throws.
        page.onPageIndexChanged((event as JSONObject).optInt("index"))
        if (!page.isSelfVip) {
            page.updateSelfVip(true)
        }
    }
}
