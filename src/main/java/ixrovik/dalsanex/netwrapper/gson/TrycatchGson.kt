package ixrovik.dalsanex.netwrapper.gson

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Gson that answers null for text it cannot parse, and "" for an object it cannot write, instead of throwing.
 */
class TrycatchGson {
    private val gson = Gson()

    fun <T> fromJson(json: String?, type: Type): T? = try {
        gson.fromJson<T>(json, type)
    } catch (e: JsonParseException) {
        null
    }

    fun toJson(src: Any?): String = try {
        gson.toJson(src)
    } catch (e: RuntimeException) {
        ""
    }
}
