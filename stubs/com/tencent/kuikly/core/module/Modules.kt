// Stand-in for Kuikly's modules (the maker's Kuikly core is not served). A module's calls go to
// the host through BridgeManager.callNative as (module name, method, parameter, callback); the
// host's module of the same name answers, at once or later through the callback.
package com.tencent.kuikly.core.module

import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.pager.Pager

typealias CallbackFn = (result: JSONObject?) -> Unit
typealias AnyCallbackFn = (result: Any?) -> Unit

/** What a synchronous native call returned. */
class ReturnValue(val returnValue: Any?) {
    override fun toString(): String = returnValue?.toString() ?: ""
}

abstract class Module {
    var pagerId: String = ""
        private set
    private var pager: Pager? = null

    abstract fun moduleName(): String

    fun bind(pager: Pager) {
        this.pager = pager
        pagerId = pager.pagerId
    }

    fun getPager(): Pager = pager!!

    /**
     * Calls [methodName] of the host module of this module's name with [param]. [callback] hears
     * the host's answer as JSON (once, or each time if [keepCallbackAlive]); the host's direct
     * answer is returned.
     */
    fun toNative(
        keepCallbackAlive: Boolean = false,
        methodName: String,
        param: Any? = null,
        callback: CallbackFn? = null,
        syncCall: Boolean = false,
    ): ReturnValue {
        val nativeCallback: AnyCallbackFn? = callback?.let { cb -> { result: Any? -> cb(toJSONObjectOrNull(result)) } }
        return ReturnValue(
            BridgeManager.callNativeModule(pagerId, moduleName(), methodName, param, nativeCallback, syncCall),
        )
    }

    /** Like [toNative], with an answer of any type. */
    fun toNativeAny(methodName: String, param: Any?, callback: AnyCallbackFn?, syncCall: Boolean = false): Any? =
        BridgeManager.callNativeModule(pagerId, moduleName(), methodName, param, callback, syncCall)

    fun syncToNativeMethod(methodName: String, params: JSONObject?, callback: CallbackFn?): String =
        toNative(false, methodName, params?.toString(), callback, true).toString()

    fun syncToNativeMethod(methodName: String, params: Array<Any>, callback: CallbackFn?): String =
        toNative(false, methodName, JSONArray(params.toList()).toString(), callback, true).toString()

    fun asyncToNativeMethod(methodName: String, params: JSONObject?, callback: CallbackFn?) {
        toNative(false, methodName, params?.toString(), callback, false)
    }

    companion object {
        fun toJSONObjectOrNull(result: Any?): JSONObject? = when (result) {
            null -> null
            is JSONObject -> result
            is Map<*, *> -> JSONObject(result)
            is String -> try { JSONObject(result) } catch (e: Exception) { JSONObject().put("data", result) }
            is org.json.JSONObject -> JSONObject(result.toString())
            else -> JSONObject().put("data", result)
        }
    }
}

/** Events between pages and the host: addNotify listens, postNotify sends to every listener. */
class NotifyModule : Module() {
    override fun moduleName() = MODULE_NAME

    private val listeners = LinkedHashMap<String, Pair<String, CallbackFn>>()
    private var nextRef = 0

    /** Listens for [eventName]; returns the reference that [removeNotify] takes. */
    fun addNotify(eventName: String, cb: CallbackFn): String {
        val ref = "notify_" + (++nextRef)
        listeners[ref] = eventName to cb
        toNative(true, "addNotify", JSONObject().put("eventName", eventName).put("id", ref).toString(), { data ->
            cb(data)
        })
        return ref
    }

    fun removeNotify(eventName: String, callbackRef: String) {
        if (listeners.remove(callbackRef) == null) return
        toNative(false, "removeNotify", JSONObject().put("eventName", eventName).put("id", callbackRef).toString())
    }

    fun postNotify(eventName: String, eventData: JSONObject?) {
        toNative(false, "postNotify", JSONObject().put("eventName", eventName).put("data", eventData ?: JSONObject()).toString())
    }

    companion object {
        const val MODULE_NAME = "KRNotifyModule"
    }
}

/** Opens and closes pages through the host. */
class RouterModule : Module() {
    override fun moduleName() = MODULE_NAME

    fun openPage(pageName: String, pageData: JSONObject? = null) {
        toNative(false, "openPage", JSONObject().put("pageName", pageName).put("pageData", pageData ?: JSONObject()).toString())
    }

    fun closePage() {
        toNative(false, "closePage", null)
    }

    companion object {
        const val MODULE_NAME = "KRRouterModule"
    }
}

/** Small values the host keeps on the device. */
class SharedPreferencesModule : Module() {
    override fun moduleName() = MODULE_NAME

    fun getItem(key: String): String = toNative(false, "getItem", key, null, true).toString()

    fun setItem(key: String, value: String) {
        toNative(false, "setItem", JSONObject().put("key", key).put("value", value).toString(), null, true)
    }

    /** The JSON object kept under [key] (kept as its text), or null when none is kept. */
    fun getObject(key: String): JSONObject? = getItem(key).takeIf { it.isNotEmpty() }?.let {
        try { JSONObject(it) } catch (e: Exception) { null }
    }

    fun setObject(key: String, value: JSONObject) = setItem(key, value.toString())

    companion object {
        const val MODULE_NAME = "KRSharedPreferencesModule"
    }
}

/** Values kept in memory for the process, shared by pages and the host. */
class MemoryCacheModule : Module() {
    override fun moduleName() = MODULE_NAME

    fun setObject(key: String, value: Any) {
        toNative(false, "setObject", JSONObject().put("key", key).put("value", value).toString(), null, true)
    }

    fun getObject(key: String): Any? = toNative(false, "getObject", key, null, true).returnValue

    companion object {
        const val MODULE_NAME = "KRMemoryCacheModule"
    }
}

/** HTTP requests through the host. */
class NetworkModule : Module() {
    override fun moduleName() = MODULE_NAME

    fun requestGet(url: String, param: JSONObject, responseCallback: (data: JSONObject, success: Boolean, errorMsg: String) -> Unit) =
        httpRequest(url, false, param, responseCallback)

    fun requestPost(url: String, param: JSONObject, responseCallback: (data: JSONObject, success: Boolean, errorMsg: String) -> Unit) =
        httpRequest(url, true, param, responseCallback)

    fun httpRequest(url: String, isPost: Boolean, param: JSONObject, responseCallback: (data: JSONObject, success: Boolean, errorMsg: String) -> Unit) {
        val args = JSONObject().put("url", url).put("method", if (isPost) "POST" else "GET").put("param", param)
        toNative(false, "httpRequest", args.toString(), { res ->
            val body = res?.optString("data") ?: ""
            val data = try { JSONObject(body) } catch (e: Exception) { JSONObject() }
            responseCallback(data, res?.optInt("success") == 1, res?.optString("errorMsg") ?: "")
        })
    }

    companion object {
        const val MODULE_NAME = "KRNetworkModule"
    }
}
