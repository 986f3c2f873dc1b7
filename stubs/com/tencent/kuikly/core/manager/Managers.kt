// Stand-in for Kuikly's BridgeManager and PagerManager (the maker's Kuikly core is not served).
// The host calls callKotlinMethod with a method id and the page's instance id; the pages reach the
// host through the NativeBridge registered for their instance id.
package com.tencent.kuikly.core.manager

import com.tencent.kuikly.core.module.AnyCallbackFn
import com.tencent.kuikly.core.nvi.NativeBridge
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.pager.Pager

object BridgeManager {
    // From the host to the pages (callKotlinMethod's methodId); the second argument is the instance id.
    /** arg0: page name, arg1: page data (JSON text, JSONObject or Map). */
    const val CREATE_INSTANCE = 1
    /** arg0: pager event name, arg1: its data. */
    const val UPDATE_INSTANCE = 2
    const val DESTROY_INSTANCE = 3
    /** arg0: the view's nativeRef, arg1: event name, arg2: its data. */
    const val FIRE_VIEW_EVENT = 4

    // From the pages to the host (NativeBridge.callNative's methodId); arg0 is the instance id.
    /** arg1: module name, arg2: method, arg3: parameter, arg4: whether the call is synchronous; the callback rides along. */
    const val CALL_MODULE_METHOD = 1
    /** The page's tree changed. */
    const val RENDER = 2

    private val pageRouters = LinkedHashMap<String, () -> Pager>()
    private val nativeBridges = HashMap<String, NativeBridge>()

    fun registerPageRouter(pageName: String, creator: () -> Pager) {
        pageRouters[pageName] = creator
    }

    fun isPageRegistered(pageName: String): Boolean = pageRouters.containsKey(pageName)

    fun registerNativeBridge(pagerId: String, nativeBridge: NativeBridge) {
        nativeBridges[pagerId] = nativeBridge
    }

    fun callKotlinMethod(methodId: Int, pagerId: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?) {
        val id = pagerId as String
        when (methodId) {
            CREATE_INSTANCE -> {
                val name = arg0 as String
                val creator = pageRouters[name] ?: throw IllegalArgumentException("no page registered as $name")
                val pager = creator()
                PagerManager.addPager(id, pager)
                pager.setRenderListener { callNative(id, RENDER, id, null, null, null, null) }
                pager.onCreatePagerInternal(id, name, toJson(arg1))
            }
            UPDATE_INSTANCE -> PagerManager.findPager(id)?.onReceivePagerEvent(arg0 as String, toJson(arg1))
            DESTROY_INSTANCE -> {
                PagerManager.findPager(id)?.onDestroyPagerInternal()
                PagerManager.removePager(id)
                nativeBridges.remove(id)
            }
            FIRE_VIEW_EVENT -> PagerManager.findPager(id)?.fireViewEvent((arg0 as Number).toInt(), arg1 as String, arg2)
        }
    }

    fun callNative(pagerId: String, methodId: Int, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, callback: AnyCallbackFn? = null): Any? =
        nativeBridges[pagerId]?.callNative(methodId, callback, arg0, arg1, arg2, arg3, arg4)

    fun callNativeModule(pagerId: String, moduleName: String, methodName: String, param: Any?, callback: AnyCallbackFn?, syncCall: Boolean): Any? =
        callNative(pagerId, CALL_MODULE_METHOD, pagerId, moduleName, methodName, param, syncCall, callback)

    private fun toJson(data: Any?): JSONObject = when (data) {
        null -> JSONObject()
        is JSONObject -> data
        is Map<*, *> -> JSONObject(data)
        is String -> if (data.isEmpty()) JSONObject() else JSONObject(data)
        else -> JSONObject(data.toString())
    }
}

object PagerManager {
    private val pagers = LinkedHashMap<String, Pager>()
    private var currentPagerId: String = ""

    fun addPager(pagerId: String, pager: Pager) {
        pagers[pagerId] = pager
        currentPagerId = pagerId
    }

    fun removePager(pagerId: String) {
        pagers.remove(pagerId)
        if (currentPagerId == pagerId) currentPagerId = pagers.keys.lastOrNull() ?: ""
    }

    fun findPager(pagerId: String): Pager? = pagers[pagerId]

    fun getPager(pagerId: String): Pager = pagers[pagerId] ?: throw IllegalStateException("no page $pagerId")

    /** The id of the page created or shown last; "" when none. */
    fun currentPagerId(): String = currentPagerId

    /** The page created or shown last. */
    fun getCurrentPager(): Pager = getPager(currentPagerId)

    fun setCurrentPager(pagerId: String) {
        if (pagers.containsKey(pagerId)) currentPagerId = pagerId
    }
}
