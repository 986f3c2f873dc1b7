package com.zaltatro.kuikly.pages.lanren.module

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** How a bridge plug-in reaches the app: (synchronous?, method, data, callback). */
typealias NativeInvoker = (isSync: Boolean, method: String, data: Any?, callback: ((JSONObject?) -> Unit)?) -> Unit

/**
 * A group of bridge calls (history, collection, audio effect) that LRBridgeModule wires to its own
 * toNative through [setNativeInvoker].
 */
abstract class LRBridgePlugin {
    private var invoker: NativeInvoker? = null

    fun setNativeInvoker(invoker: NativeInvoker) {
        this.invoker = invoker
    }

    protected fun callNative(method: String, data: Any?, callback: ((JSONObject?) -> Unit)?) {
        invoker?.invoke(false, method, data, callback)
    }
}

/** The listening history calls. */
class LRHistoryBridgePlugin : LRBridgePlugin()

/** The collection (favourites and folders) calls. */
class LRCollectBridgeModule : LRBridgePlugin()

/** The audio quality and effect calls. */
class LRAudioEffectBridgeModule : LRBridgePlugin() {
    /** Asks the app to read the user's quality and effect rights again (after a purchase). */
    fun refreshEffectState() = callNative("refreshEffectState", null, null)
}

/**
 * The text of a synchronous bridge answer, made plain: trimmed, and unwrapped when the app sent
 * the JSON as a quoted string.
 */
fun String?.normalizeResult(): String {
    val s = this?.trim() ?: return ""
    if (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
        return try { org.json.JSONTokener(s).nextValue().toString().trim() } catch (e: Exception) { s }
    }
    return s
}

/** [text] as a JSON object, or null when it is empty or no object. */
fun parseJsonObject(text: String?): JSONObject? {
    if (text.isNullOrBlank()) return null
    return try { JSONObject(text) } catch (e: Exception) { null }
}
