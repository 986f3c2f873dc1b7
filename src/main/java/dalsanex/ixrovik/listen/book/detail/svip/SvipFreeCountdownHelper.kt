package dalsanex.ixrovik.listen.book.detail.svip

import org.json.JSONObject

/**
 * The limit-free listening of an SVIP resource: where the page keeps when its countdown started
 * ([countdownKey]) and how long a received ticket lasts ([VerifyInfo.ttl], seconds).
 */
object SvipFreeCountdownHelper {

    class VerifyInfo(val ttl: Long)

    fun countdownKey(resourceId: Long): String = "svip_free_countdown_$resourceId"

    /** The ticket's verification JSON; null when there is none or it can't be read. */
    fun parseVerifyInfo(verifyData: String?): VerifyInfo? {
        if (verifyData.isNullOrEmpty()) return null
        return try {
            VerifyInfo(JSONObject(verifyData).optLong("ttl", 0L))
        } catch (e: Exception) {
            null
        }
    }
}
