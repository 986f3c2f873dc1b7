package bridge

import org.json.JSONArray
import org.json.JSONObject

/** The answer a plug-in hands back to a page: {code, msg, data}, code 0 success. */
object KuiklyResult {

    @JvmStatic
    fun build(code: Int, msg: String, data: Map<String, Any?>): Map<String, Any?> =
        mapOf("code" to code, "msg" to msg, "data" to data)

    /** The JSON object text [json] as maps, lists and plain values; null when it is no object. */
    @JvmStatic
    fun parseMap(json: String): Map<String, Any?>? = try {
        toMap(JSONObject(json))
    } catch (e: Exception) {
        null
    }

    private fun toMap(obj: JSONObject): Map<String, Any?> = obj.keys().asSequence().associateWith { toValue(obj.opt(it)) }

    private fun toValue(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.opt(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
