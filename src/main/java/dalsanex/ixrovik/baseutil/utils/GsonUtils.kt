package dalsanex.ixrovik.baseutil.utils

import com.google.gson.Gson

/**
 * JSON text of objects, for logs and storage.
 */
object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = try {
        gson.toJson(any)
    } catch (e: RuntimeException) {
        any.toString()
    }
}
