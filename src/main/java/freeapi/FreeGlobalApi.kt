package freeapi

import com.zhy.http.okhttp.OkHttpUtils

/**
 * The free-listening (global free mode) server calls, blocking (call off the main thread). Each answers the
 * response body as JSON, or null when the call failed.
 */
object FreeGlobalApi {
    private const val HOST = "https://m.app.example"

    /** The user's free-mode info; costInfo is the time counted so far ("flag-duration-seconds"). */
    fun getGlobalAbtest(costInfo: String, from: String): String? =
        post("/freeglobal/abtest", linkedMapOf("costInfo" to costInfo, "from" to from))

    fun reportCostInfo(costInfo: String, type: Int, params: Map<String, String>?): String? {
        val body = linkedMapOf("costInfo" to costInfo, "type" to type.toString())
        params?.let { body.putAll(it) }
        return post("/freeglobal/reportCost", body)
    }

    /** Unlocks free time (by an ad, a task ...); the answer is the status envelope around the new info. */
    fun unlockGlobalFree(
        unlockType: Int,
        costInfo: String?,
        type: Int?,
        adPosId: Long?,
        extInfo: String?,
        nonce: String?,
        bubbleIndex: Int?,
        verifyContent: String?,
        hasExtAdClick: Int?,
    ): String? {
        val body = linkedMapOf("unlockType" to unlockType.toString())
        costInfo?.let { body["costInfo"] = it }
        type?.let { body["type"] = it.toString() }
        adPosId?.let { body["adPosId"] = it.toString() }
        extInfo?.let { body["extInfo"] = it }
        nonce?.let { body["nonce"] = it }
        bubbleIndex?.let { body["bubbleIndex"] = it.toString() }
        verifyContent?.let { body["verifyContent"] = it }
        hasExtAdClick?.let { body["hasExtAdClick"] = it.toString() }
        return post("/freeglobal/unlock", body)
    }

    /** Unlock asked for by a Hippy page; the answer is the new info itself. */
    fun unlockHippyGlobalFree(attach: String?, costInfo: String): String? {
        val body = linkedMapOf("costInfo" to costInfo)
        attach?.let { body["attach"] = it }
        return post("/freeglobal/hippyUnlock", body)
    }

    private fun post(path: String, params: Map<String, String>): String? =
        OkHttpUtils.post().url(HOST + path).params(params).build().execute()
}
