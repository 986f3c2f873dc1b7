package dalsanex.ixrovik.lib.aly.utils

import ixrovik.dalsanex.netwrapper.gson.TrycatchGson
import java.lang.reflect.Type

/**
 * Parses config text into an object of the given type; null when it is missing or malformed.
 */
class GsonParser {
    fun parseObject(json: String?, type: Type): Any? =
        if (json.isNullOrEmpty()) null else TrycatchGson().fromJson<Any>(json, type)
}
