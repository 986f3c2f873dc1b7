package com.lordaren.rif.common.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * JSON over Gson for room messages, SEI payloads and feed cells. Text and UTF-8 bytes are both
 * read; a payload that is absent or fails to parse gives null.
 */
object JsonUtils {

    private const val TAG = "JsonUtils"

    private val gson = Gson()

    val instance: JsonUtils
        get() = this

    fun <T> parse(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            Log.e(TAG, "parse ${clazz.simpleName} failed", e)
            null
        }
    }

    fun <T> parse(data: ByteArray?, clazz: Class<T>): T? = parse(data?.toString(Charsets.UTF_8), clazz)

    fun <T> decode(data: ByteArray?, clazz: Class<T>): T? = parse(data, clazz)

    fun <T> decode(json: String?, clazz: Class<T>): T? = parse(json, clazz)

    fun <T> fromJson(data: ByteArray?, clazz: Class<T>): T? = parse(data, clazz)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? = parse(json, clazz)

    fun <T> parseFromBytes(data: ByteArray?, clazz: Class<T>): T? = parse(data, clazz)

    inline fun <reified T> parseFromBytes(data: ByteArray?): T? = parse(data, T::class.java)

    fun encode(obj: Any?): ByteArray = gson.toJson(obj).toByteArray(Charsets.UTF_8)

    fun serialize(obj: Any?): ByteArray = encode(obj)
}
