package gson

import com.google.gson.Gson

/** Writes objects as JSON, giving "" instead of failing on one it can't write. */
class TrycatchGson {
    private val gson = Gson()

    fun toJson(value: Any?): String = try {
        gson.toJson(value)
    } catch (e: RuntimeException) {
        ""
    }
}
