package json

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

/** Reads JSON into the given type (null for empty or broken JSON) and writes objects as JSON. */
class JsonHelper {
    fun fromJson(json: String?, type: Type): Any? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<Any>(json, type)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    fun toJson(obj: Any?): String = gson.toJson(obj)

    private companion object {
        val gson = Gson()
    }
}
