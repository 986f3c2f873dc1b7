package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.pager.PageData
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.views.ImageAttr
import com.zaltatro.kuikly.pages.common.RouterInfo
import com.zaltatro.kuikly.pages.common.RouterInfoPager
import com.zaltatro.kuikly.pages.lanren.data.user.EquippedDecoration
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule

/**
 * The base of the app's Kuikly pages: it brings the app's bridge module (LRBridgeModule) and is
 * the page context that views reach through PageContextHelper to show toasts and to open pages.
 */
abstract class BasePage : Pager(), RouterInfoPager {

    override fun createExternalModules(): Map<String, Module>? = mapOf(LR_BRIDGE_MODULE to LRBridgeModule())

    val lrBridgeModule: LRBridgeModule get() = acquireModule(LR_BRIDGE_MODULE)

    val notifyModule: NotifyModule get() = acquireModule(NotifyModule.MODULE_NAME)

    val routerModule: RouterModule get() = acquireModule(RouterModule.MODULE_NAME)

    /** The router parameters the page was opened with (its page data's name and params). */
    override val routerInfo: RouterInfo? get() = RouterInfo(pageData.pageName, pageData.params)

    /** Whether the host shows the page dark (the "isDarkMode" page parameter). */
    fun isDarkMode(): Boolean = pageData.params.optBoolean("isDarkMode", false)

    @get:JvmName("isDarkModeValue")
    val isDarkMode: Boolean get() = isDarkMode()
    /** Whether the page is on screen: set when it appears, cleared when it disappears. */
    var didAppear = false
        private set

    override fun pageDidAppear() {
        super.pageDidAppear()
        didAppear = true
    }

    override fun pageDidDisappear() {
        super.pageDidDisappear()
        didAppear = false
    }

    /** The page context: the page itself. */
    val pageContext: BasePage get() = this

    fun showToast(msg: String, position: Int = 0) = lrBridgeModule.showToast(msg, position)

    fun showLoading() = lrBridgeModule.showLoading()

    fun hideLoading() = lrBridgeModule.dismissLoading()

    /** Opens the app screen of jump type [pt] (see PT) for [id]. */
    fun openPage(pt: Int, id: Long = 0L, params: Map<String, Any?> = emptyMap()) {
        val query = StringBuilder("pt=").append(pt).append("&id=").append(id)
        params.forEach { (k, v) -> if (v != null) query.append('&').append(k).append('=').append(encodeQueryValue(v.toString())) }
        lrBridgeModule.openPtUrl(query.toString())
    }

    /** Percent-encodes [value] (UTF-8) for use as a query parameter value. */
    private fun encodeQueryValue(value: String): String {
        val sb = StringBuilder()
        value.encodeToByteArray().forEach { b ->
            val c = b.toInt() and 0xFF
            if (c in 0x30..0x39 || c in 0x41..0x5A || c in 0x61..0x7A || c == '-'.code || c == '.'.code || c == '_'.code || c == '~'.code) {
                sb.append(c.toChar())
            } else {
                sb.append('%').append("0123456789ABCDEF"[c shr 4]).append("0123456789ABCDEF"[c and 0xF])
            }
        }
        return sb.toString()
    }

    /** Opens the Kuikly page registered as [pageName] with [params]. */
    fun openPage(pageName: String, params: Map<String, Any?> = emptyMap()) {
        routerModule.openPage(pageName, JSONObject(params))
    }

    /** Opens the Kuikly page registered as [pageName] with [params]. */
    fun openPage(pageName: String, params: JSONObject) {
        routerModule.openPage(pageName, params)
    }

    /** Opens the app screen of jump type [pt] for [id]. */
    fun navigateTo(pt: Int, id: Long) = openPage(pt, id)

    fun navigateWithId(pt: Int, id: Long) = openPage(pt, id)

    fun navigate(pt: Int, id: Long) = openPage(pt, id)

    /** Opens an app address (its scheme url) in the app. */
    fun openUrl(url: String) = lrBridgeModule.openPtUrl(url)
    /** Opens the app screen of jump type [pt] (see PT) with [params]. */
    fun navigate(pt: Int, params: Map<String, Any?> = emptyMap()) = openPage(pt, 0L, params)

    /** Opens the label home page of label [id]. */
    fun openLabelPage(id: Long, name: String) = openPage("LabelHomePage", mapOf("id" to id, "name" to name))
    /** Opens the app screen of jump type [pt] for [id] (the router's name for openPage). */
    fun open(pt: Int, id: Long = 0L) = openPage(pt, id)

    /** Opens the app screen of jump type [pt] with [params] (an "id" among them is the screen's id) and, when given, [url]. */
    fun openWithParams(pt: Int, url: String?, params: Map<String, Any?>) {
        val id = params["id"]?.toString()?.toLongOrNull() ?: 0L
        val rest = params - "id"
        openPage(pt, id, if (url.isNullOrEmpty()) rest else rest + ("url" to url))
    }

    fun jumpTo(pt: Int) = openPage(pt)

    fun route(pt: Int, id: Long) = openPage(pt, id)

    /** Opens the app screen of jump type [pt] with the "k=v" pairs of [query] as its params. */
    fun routeWithParams(pt: Int, url: String?, query: Array<String>) = openWithParams(pt, url,
        query.filter { it.contains('=') }.associate { it.substringBefore('=') to it.substringAfter('=') })

    fun routeToPage(pt: Int, query: String) = routeWithParams(pt, null, query.split('&').toTypedArray())

    /** Opens the app screen of jump type [pt] with [params] (the header's name for navigate). */
    fun navigateWithParams(pt: Int, params: Map<String, Any?>) = openPage(pt, 0L, params)

    /** Starts playing through the app's player with [params] (entityId, entityType, section ...; null values left out). */
    fun openPlayer(params: Map<String, Any?>) {
        val given = LinkedHashMap<String, Any>()
        params.forEach { (k, v) -> if (v != null) given[k] = v }
        lrBridgeModule.startPlayer(given)
    }

    /** Opens the app screen of jump type [pt] (the rights view's name for openPage). */
    fun navigate(pt: Int) = openPage(pt)

    /** Shows the app's guide to the announcer's VIP rights, pre-selected when [isFollow]. */
    fun showFollowGuide(isFollow: Boolean, anchorUserId: Long) =
        lrBridgeModule.openAnchorRightsGuidePayVipDialog(isFollow, anchorUserId)

    /** Tells the app which decoration of [type] (1 avatar pendant, 2 comment background) the user now wears; null for none. */
    fun updateEquippedDecoration(type: Int, decoration: EquippedDecoration?) =
        lrBridgeModule.setUserEquippedDecoration(type, decoration)

    fun closePage() = routerModule.closePage()

    /** Opens the app screen of jump type [pt]. */
    fun open(pt: Int) = openPage(pt, 0L)

    /** Calls the app's [method] with [params] through the bridge; [callback] gets its answer. */
    fun callNativeMethod(method: String, params: JSONObject, callback: ((JSONObject?) -> Unit)?) =
        lrBridgeModule.invokeNative(method, params, callback)

    /** Closes a page that the host shows as a dialog: the host closes the dialog with it. */
    fun closePageWithDialog() = lrBridgeModule.closePage(pageData.pageName, "dialog")


    @JvmName("routerInfoOfPage")
    fun getRouterInfo(): RouterInfo? = routerInfo

    @JvmName("pageDataOfPage")
    fun getPageData(): PageData = pageData

    /** The host's language (the "language" page parameter, e.g. "pt-BR", "en"); Chinese when absent. */
    fun isPt(): Boolean = pageData.params.optString("language").startsWith("pt")

    fun isEn(): Boolean = pageData.params.optString("language").startsWith("en")

    /** Whether the host is HarmonyOS. */
    fun isHarmony(): Boolean = pageData.isOhOs

    /** Back from this page: it closes. */
    fun navigateBack() = closePage()

    /** The address of the app's drawable asset at this path (e.g. "wallet/arrow.png"). */
    val String.drawableResName: String get() = ImageUri.commonAssets(this).toUrl("")

    /** Shows the drawable asset at [address] (see drawableResName). */
    fun ImageAttr.resUri(address: String) = src(address)

    companion object {
        const val LR_BRIDGE_MODULE = "LRBridgeModule"
    }
}
