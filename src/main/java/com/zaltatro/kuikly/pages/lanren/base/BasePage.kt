package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.pager.Pager
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule

/**
 * The base of the app's Kuikly pages: it brings the app's bridge module (LRBridgeModule) and is
 * the page context that views reach through PageContextHelper to show toasts and to open pages.
 */
abstract class BasePage : Pager() {

    override fun createExternalModules(): Map<String, Module>? = mapOf(LR_BRIDGE_MODULE to LRBridgeModule())

    val lrBridgeModule: LRBridgeModule get() = acquireModule(LR_BRIDGE_MODULE)

    val notifyModule: NotifyModule get() = acquireModule(NotifyModule.MODULE_NAME)

    val routerModule: RouterModule get() = acquireModule(RouterModule.MODULE_NAME)

    /** The page context: the page itself. */
    val pageContext: BasePage get() = this

    fun showToast(msg: String, position: Int = 0) = lrBridgeModule.showToast(msg, position)

    fun showLoading() = lrBridgeModule.showLoading()

    fun hideLoading() = lrBridgeModule.dismissLoading()

    /** Opens the app screen of jump type [pt] (see PT) for [id]. */
    fun openPage(pt: Int, id: Long = 0L, params: Map<String, Any?> = emptyMap()) {
        val query = StringBuilder("pt=").append(pt).append("&id=").append(id)
        params.forEach { (k, v) -> if (v != null) query.append('&').append(k).append('=').append(v) }
        lrBridgeModule.openPtUrl(query.toString())
    }

    /** Opens the Kuikly page registered as [pageName] with [params]. */
    fun openPage(pageName: String, params: Map<String, Any?> = emptyMap()) {
        routerModule.openPage(pageName, JSONObject(params))
    }

    /** Opens the app screen of jump type [pt] (see PT) for [id]. */
    fun open(pt: Int, id: Long) = openPage(pt, id)

    /** Opens the app screen of jump type [pt] (see PT) with [params]. */
    fun navigate(pt: Int, params: Map<String, Any?> = emptyMap()) = openPage(pt, 0L, params)

    /** Opens the label home page of label [id]. */
    fun openLabelPage(id: Long, name: String) = openPage("LabelHomePage", mapOf("id" to id, "name" to name))

    fun closePage() = routerModule.closePage()

    /** Closes a page that the host shows as a dialog: the host closes the dialog with it. */
    fun closePageWithDialog() = lrBridgeModule.closePage(pageData.pageName, "dialog")

    companion object {
        const val LR_BRIDGE_MODULE = "LRBridgeModule"
    }
}
