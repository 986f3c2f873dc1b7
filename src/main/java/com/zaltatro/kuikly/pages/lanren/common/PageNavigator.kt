package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.pager.Pager

/** Opens the Kuikly pages registered by name, from any page. */
object PageNavigator {
    /** Opens the page registered as [pageName] with [params]. */
    /**
     * Opens [pageName] with [params] (the host shows it as it shows pages; [sliding] asks for it to
     * slide in); [onOpened] runs once the page has been asked for.
     */
    fun openPage(pageContext: Pager, pageName: String, sliding: Boolean, params: Map<String, Any?>, onOpened: () -> Unit) {
        openPage(pageContext, pageName, params + ("sliding" to sliding))
        onOpened()
    }

    fun openPage(pageContext: Pager, pageName: String, params: Map<String, Any?> = emptyMap()) {
        pageContext.acquireModule<RouterModule>(RouterModule.MODULE_NAME).openPage(pageName, JSONObject(params))
    }

    /** Opens the popup [name] (over the page when [isDialog]) with [params]. */
    fun showPopup(pageContext: Pager, name: String, isDialog: Boolean = true, params: Map<String, Any?> = emptyMap()) =
        openPage(pageContext, name, params + ("isDialog" to isDialog))

    fun openPopup(pageContext: Pager, name: String, isDialog: Boolean, params: Map<String, Any?>) =
        showPopup(pageContext, name, isDialog, params)
    fun navigate(pageContext: Pager, pageName: String, params: Map<String, Any?> = emptyMap()) = openPage(pageContext, pageName, params)
}

/** Opens the page registered as [pageName] with [params]. */
fun Pager.navigateTo(pageName: String, params: Map<String, Any?> = emptyMap()) = PageNavigator.openPage(this, pageName, params)

/** Opens the page registered as [pageName] from the page now shown. */
fun LRRouter.openPage(pageName: String, params: Map<String, Any?>? = null) =
    PageNavigator.openPage(com.tencent.kuikly.core.manager.PagerManager.getCurrentPager(), pageName, params ?: emptyMap())
