// Stand-in for the ad SDK's configuration: no SDK configuration ships with the app, so every key
// reads as unset.
package com.norratra.ad.util.config

object ConfigHelper {
    private val values = HashMap<String, String>()

    @JvmStatic
    fun getString(key: String): String = values[key].orEmpty()
}
