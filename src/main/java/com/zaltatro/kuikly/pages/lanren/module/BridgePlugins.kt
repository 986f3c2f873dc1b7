package com.zaltatro.kuikly.pages.lanren.module

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityLevel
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
    /** The quality the app downloads with ({"type": level}); NORMAL when it answers none. */
    fun queryCurQuality(callback: (ResQualityLevel) -> Unit) {
        callNative("queryCurQuality", null) { result ->
            callback(ResQualityLevel.from(result?.optInt("type", ResQualityLevel.NORMAL.rawValue) ?: ResQualityLevel.NORMAL.rawValue))
        }
    }

    /** Makes [level] the download quality; the app answers {"code": 0} when it took it. */
    fun applyQuality(level: ResQualityLevel, callback: (JSONObject?) -> Unit) {
        callNative("applyQuality", JSONObject().put("type", level.rawValue), callback)
    }

    /** Makes quality [type] (of [tag]) the play quality on Wi-Fi or on mobile data; {"code": 0} when taken. */
    fun updatePlayQuality(type: Int, tag: Int, isWifi: Boolean, callback: (JSONObject?) -> Unit) {
        callNative("updatePlayQuality", JSONObject().put("type", type).put("tag", tag).put("isWifi", isWifi), callback)
    }

    /** Asks the app to read the quality and effect state again (after a purchase). */
    fun refreshEffectState() {
        callNative("refreshEffectState", null, null)
    }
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
