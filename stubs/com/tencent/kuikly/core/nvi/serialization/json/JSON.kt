// Stand-in for Kuikly's JSON types (the maker's Kuikly core is not served): a map/list-backed
// JSONObject and JSONArray that parse and print through the platform's org.json.
package com.tencent.kuikly.core.nvi.serialization.json

/**
 * Keeps a JSONObject's values in an insertion-ordered LinkedHashMap and a JSONArray's in an
 * ArrayList; put and the Map/Collection constructors turn maps, collections, arrays and org.json
 * values into these two types, and chars and enums into their text. Parsing and toString go
 * through org.json, with its JSONObject.NULL read as null and null written back as NULL. The
 * number getters read strings too, so "3" gives a Long and "3.5" a Double. org.json parse errors
 * are rethrown as this file's JSONException.
 */
class JSONException(message: String?) : RuntimeException(message)

class JSONObject() {
    private val map = LinkedHashMap<String, Any?>()

    constructor(json: String?) : this() {
        if (!json.isNullOrEmpty()) {
            try {
                val src = org.json.JSONObject(json)
                src.keys().forEach { k -> map[k] = fromPlatform(src.opt(k)) }
            } catch (e: org.json.JSONException) {
                throw JSONException(e.message)
            }
        }
    }

    constructor(source: Map<*, *>) : this() {
        source.forEach { (k, v) -> map[k.toString()] = wrap(v) }
    }

    fun put(key: String, value: Any?): JSONObject {
        map[key] = wrap(value)
        return this
    }

    fun has(key: String): Boolean = map.containsKey(key)
    fun isNull(key: String): Boolean = map[key] == null
    fun remove(key: String): Any? = map.remove(key)
    fun keys(): Iterator<String> = map.keys.toList().iterator()
    fun keySet(): Set<String> = map.keys
    fun length(): Int = map.size
    fun opt(key: String): Any? = map[key]
    fun get(key: String): Any = map[key] ?: throw JSONException("No value for $key")

    fun optString(key: String, fallback: String = ""): String {
        val v = map[key] ?: return fallback
        return v.toString()
    }

    fun optInt(key: String, fallback: Int = 0): Int = toNumber(map[key])?.toInt() ?: fallback
    fun optLong(key: String, fallback: Long = 0L): Long = toNumber(map[key])?.toLong() ?: fallback
    fun optDouble(key: String, fallback: Double = 0.0): Double = toNumber(map[key])?.toDouble() ?: fallback
    fun optFloat(key: String, fallback: Float = 0f): Float = toNumber(map[key])?.toFloat() ?: fallback

    fun optBoolean(key: String, fallback: Boolean = false): Boolean = when (val v = map[key]) {
        is Boolean -> v
        is String -> if (v.equals("true", true)) true else if (v.equals("false", true)) false else fallback
        is Number -> v.toInt() != 0
        else -> fallback
    }

    fun optJSONObject(key: String): JSONObject? = when (val v = map[key]) {
        is JSONObject -> v
        is String -> try { JSONObject(v) } catch (e: Exception) { null }
        else -> null
    }

    fun optJSONArray(key: String): JSONArray? = when (val v = map[key]) {
        is JSONArray -> v
        is String -> try { JSONArray(v) } catch (e: Exception) { null }
        else -> null
    }

    fun getString(key: String): String = get(key).toString()
    fun getInt(key: String): Int = toNumber(get(key))?.toInt() ?: throw JSONException("$key is not a number")
    fun getLong(key: String): Long = toNumber(get(key))?.toLong() ?: throw JSONException("$key is not a number")
    fun getDouble(key: String): Double = toNumber(get(key))?.toDouble() ?: throw JSONException("$key is not a number")
    fun getBoolean(key: String): Boolean = get(key) as? Boolean ?: throw JSONException("$key is not a boolean")
    fun getJSONObject(key: String): JSONObject = optJSONObject(key) ?: throw JSONException("$key is not an object")
    fun getJSONArray(key: String): JSONArray = optJSONArray(key) ?: throw JSONException("$key is not an array")

    fun toMap(): MutableMap<String, Any> {
        val out = LinkedHashMap<String, Any>()
        map.forEach { (k, v) ->
            if (v != null) out[k] = when (v) {
                is JSONObject -> v.toMap()
                is JSONArray -> v.toList()
                else -> v
            }
        }
        return out
    }

    internal fun toPlatform(): org.json.JSONObject {
        val out = org.json.JSONObject()
        map.forEach { (k, v) -> out.put(k, toPlatformValue(v)) }
        return out
    }

    override fun toString(): String = toPlatform().toString()

    override fun equals(other: Any?): Boolean = other is JSONObject && other.map == map
    override fun hashCode(): Int = map.hashCode()
}

class JSONArray() {
    private val list = ArrayList<Any?>()

    constructor(json: String?) : this() {
        if (!json.isNullOrEmpty()) {
            try {
                val src = org.json.JSONArray(json)
                for (i in 0 until src.length()) list.add(fromPlatform(src.opt(i)))
            } catch (e: org.json.JSONException) {
                throw JSONException(e.message)
            }
        }
    }

    constructor(source: Collection<*>) : this() {
        source.forEach { list.add(wrap(it)) }
    }

    fun length(): Int = list.size
    fun put(value: Any?): JSONArray {
        list.add(wrap(value))
        return this
    }

    fun put(index: Int, value: Any?): JSONArray {
        while (list.size <= index) list.add(null)
        list[index] = wrap(value)
        return this
    }

    fun remove(index: Int): Any? = if (index in list.indices) list.removeAt(index) else null
    fun opt(index: Int): Any? = list.getOrNull(index)
    fun get(index: Int): Any = opt(index) ?: throw JSONException("No value at $index")
    fun optString(index: Int, fallback: String = ""): String = opt(index)?.toString() ?: fallback
    fun optInt(index: Int, fallback: Int = 0): Int = toNumber(opt(index))?.toInt() ?: fallback
    fun optLong(index: Int, fallback: Long = 0L): Long = toNumber(opt(index))?.toLong() ?: fallback
    fun optDouble(index: Int, fallback: Double = 0.0): Double = toNumber(opt(index))?.toDouble() ?: fallback
    fun optBoolean(index: Int, fallback: Boolean = false): Boolean = opt(index) as? Boolean ?: fallback
    fun optJSONObject(index: Int): JSONObject? = opt(index) as? JSONObject
    fun optJSONArray(index: Int): JSONArray? = opt(index) as? JSONArray
    fun getJSONObject(index: Int): JSONObject = optJSONObject(index) ?: throw JSONException("$index is not an object")
    fun getString(index: Int): String = get(index).toString()

    fun toList(): MutableList<Any?> = list.map {
        when (it) {
            is JSONObject -> it.toMap()
            is JSONArray -> it.toList()
            else -> it
        }
    }.toMutableList()

    internal fun toPlatform(): org.json.JSONArray {
        val out = org.json.JSONArray()
        list.forEach { out.put(toPlatformValue(it)) }
        return out
    }

    override fun toString(): String = toPlatform().toString()
    override fun equals(other: Any?): Boolean = other is JSONArray && other.list == list
    override fun hashCode(): Int = list.hashCode()
}

private fun toNumber(v: Any?): Number? = when (v) {
    is Number -> v
    is String -> v.toDoubleOrNull()?.let { d -> if (d % 1.0 == 0.0 && v.indexOf('.') < 0) v.toLongOrNull() ?: d else d }
    is Boolean -> null
    else -> null
}

private fun wrap(v: Any?): Any? = when (v) {
    null -> null
    is JSONObject, is JSONArray, is String, is Boolean, is Number -> v
    is Map<*, *> -> JSONObject(v)
    is Collection<*> -> JSONArray(v)
    is Array<*> -> JSONArray(v.toList())
    is org.json.JSONObject -> fromPlatform(v)
    is org.json.JSONArray -> fromPlatform(v)
    is Char, is Enum<*> -> v.toString()
    else -> v
}

private fun fromPlatform(v: Any?): Any? = when (v) {
    null, org.json.JSONObject.NULL -> null
    is org.json.JSONObject -> JSONObject().also { o -> v.keys().forEach { k -> o.put(k, fromPlatform(v.opt(k))) } }
    is org.json.JSONArray -> JSONArray().also { a -> for (i in 0 until v.length()) a.put(fromPlatform(v.opt(i))) }
    else -> v
}

private fun toPlatformValue(v: Any?): Any = when (v) {
    null -> org.json.JSONObject.NULL
    is JSONObject -> v.toPlatform()
    is JSONArray -> v.toPlatform()
    else -> v
}
