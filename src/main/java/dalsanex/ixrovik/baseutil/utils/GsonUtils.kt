package dalsanex.ixrovik.baseutil.utils

import com.google.gson.Gson

/**
 * JSON through the app's one Gson instance.
 */
object GsonUtils {
    private val gson = Gson()

    /** The object as JSON; null gives "null". */
    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
