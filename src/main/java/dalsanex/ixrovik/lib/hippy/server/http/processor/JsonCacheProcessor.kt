package dalsanex.ixrovik.lib.hippy.server.http.processor

import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import org.json.JSONObject

/** Keeps a JSON answer under [cacheKey] on the device, when it is a successful one (status 0). */
class JsonCacheProcessor(private val cacheKey: String) {
    fun process(body: String) {
        val ok = try {
            JSONObject(body).optInt("status", -1) == 0
        } catch (e: org.json.JSONException) {
            false
        }
        if (ok) KeyValueStore.getInstance().putString(cacheKey, body)
    }
}
