package com.zaltatro.kuikly.pages.lanren.module

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityLevel
import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.CollectBook
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfListenFolderModel
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfResourceModel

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

/**
 * The collection (favourites and folders) calls: each is a request to the app's server through the
 * host's native request; an answer with status 0 is success.
 */
class LRCollectBridgeModule : LRBridgePlugin() {
    /** Page [page] (from 1, [size] a page) of the books and programmes the user collected. */
    fun getCollectBooks(page: Int, size: Int, callback: (Result<CollectBookList>) -> Unit) {
        request("GET", COLLECT_BOOKS_URL, JSONObject().put("page", page).put("size", size)) { reply ->
            callback(reply.map { CollectBookList(CollectBook.listOf(it.optJSONObject("data")), it.optJSONObject("data")?.optInt("total") ?: 0) })
        }
    }

    /** Uncollects [resources] (id, type and folder of each); [callback] runs once the server agreed. */
    fun cancelCollectResources(resources: List<LRBookshelfResourceModel>, callback: () -> Unit) {
        val list = JSONArray()
        resources.forEach { list.put(JSONObject().put("id", it.id).put("type", it.type.rawValue).put("folderId", it.folderId)) }
        request("POST", CANCEL_COLLECT_URL, JSONObject().put("list", list.toString())) { if (it.isSuccess) callback() }
    }

    /** Uncollects the listen folders [folders] of others; [callback] runs once the server agreed. */
    fun cancelCollectFolders(folders: List<LRBookshelfListenFolderModel>, callback: () -> Unit) {
        request("POST", CANCEL_FOLDERS_URL, JSONObject().put("folderIds", folders.joinToString(",") { it.id.toString() })) { if (it.isSuccess) callback() }
    }

    /** Deletes the user's own listen folders [folders]; [callback] runs once the server agreed. */
    fun deleteFolders(folders: List<LRBookshelfListenFolderModel>, callback: () -> Unit) {
        request("POST", DELETE_FOLDERS_URL, JSONObject().put("folderIds", folders.joinToString(",") { it.id.toString() })) { if (it.isSuccess) callback() }
    }

    private fun request(method: String, url: String, params: JSONObject, callback: (Result<JSONObject>) -> Unit) {
        val req = JSONObject().put("method", method).put("url", url).put("params", params)
        callNative("nativeRequest", req) { reply ->
            if (reply != null && reply.optInt("status", -1) == 0) {
                callback(Result.success(reply))
            } else {
                callback(Result.failure(IllegalStateException("request $url failed: ${reply?.optString("msg")}")))
            }
        }
    }

    companion object {
        const val COLLECT_BOOKS_URL = "/yyting/bookshelf/collect/books"
        const val CANCEL_COLLECT_URL = "/yyting/bookshelf/collect/cancel"
        const val CANCEL_FOLDERS_URL = "/yyting/bookshelf/collect/folders/cancel"
        const val DELETE_FOLDERS_URL = "/yyting/bookshelf/collect/folders/delete"
    }
}

/** A page of collected books and programmes, and how many the user collected in all. */
class CollectBookList(val list: List<CollectBook>, val total: Int)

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
