// Stand-in for the ad SDK's request values that the app passes to an adapter.
package com.norratra.ad.env

class AdParams {
    val values = HashMap<String, Any?>()

    fun putValue(key: String, value: Any?) {
        values[key] = value
    }

    fun put(key: String, value: Any?) = putValue(key, value)

    fun getInt(key: String, defaultValue: Int): Int = values[key] as? Int ?: defaultValue

    fun getString(key: String): String? = values[key] as? String

    fun getString(key: String, defaultValue: String): String = values[key] as? String ?: defaultValue

    fun getBoolean(key: String): Boolean = values[key] as? Boolean ?: false

    fun getArray(key: String): Array<*>? = values[key] as? Array<*>
}
