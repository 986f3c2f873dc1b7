// Stand-in for the ad SDK's request values that the app passes to an adapter.
package com.norratra.ad.env

class AdParams {
    val values = HashMap<String, Any?>()

    fun putValue(key: String, value: Any?) {
        values[key] = value
    }

    fun put(key: String, value: Any?) = putValue(key, value)
}
