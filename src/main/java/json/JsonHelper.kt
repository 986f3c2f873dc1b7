package json

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

/** Reads JSON into the given type; null for empty or broken JSON. */
class JsonHelper {
    fun fromJson(json: String?, type: Type): Any? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<Any>(json, type)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    private companion object {
        val gson = Gson()
    }
}
