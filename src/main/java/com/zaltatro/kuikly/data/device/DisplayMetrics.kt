/*
 * Holds screen width, height and density parsed from a JSON object or string. Parsing never throws
 * and gives null instead, and valid() is the check callers can use before trusting the numbers.
 */
package com.zaltatro.kuikly.data.device

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class DisplayMetrics(var widthPixels: Int, var heightPixels: Int, var density: Float) {

    companion object {
        internal fun fromJson(json: JSONObject?): DisplayMetrics? {
            if (json == null) return null
            return DisplayMetrics(
                widthPixels = json.optInt("width_pixels"),
                heightPixels = json.optInt("height_pixels"),
                density = json.optDouble("density").toFloat(),
            )
        }

        internal fun fromJson(json: String): DisplayMetrics? {
            return try {
                fromJson(JSONObject(json))
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * All three must be positive, so a zero width or height, or a NaN density, fails the check.
     */
    fun valid(): Boolean {
        return widthPixels > 0 && heightPixels > 0 && density > 0
    }
}
