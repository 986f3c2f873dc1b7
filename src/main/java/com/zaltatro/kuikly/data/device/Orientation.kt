/*
 * Wraps a screen orientation string read from JSON, falling back to portrait when the JSON is null
 * or cannot be parsed.
 */
package com.zaltatro.kuikly.data.device

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

// 横竖屏
class Orientation(val orientation: String) {

    companion object {
        private const val PORTRAIT = "portrait"
        private const val LANDSCAPE = "landscape"

        internal fun fromJson(json: JSONObject?): Orientation {
            if (json == null) {
                return default()
            }
            // The value is passed through unchecked, so any string, including whatever optString
            // gives for a missing key, becomes the orientation instead of the portrait default.
            val orientation = json.optString("orientation")
            return Orientation(orientation)
        }

        internal fun fromJson(json: String): Orientation {
            return try {
                val jsonObject = JSONObject(json)
                fromJson(jsonObject)
            } catch (e: Exception) {
                default()
            }
        }

        internal fun default(): Orientation {
            return Orientation(PORTRAIT)
        }
    }
}
