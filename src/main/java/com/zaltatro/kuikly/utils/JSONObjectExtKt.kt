/*
 * Deep-merges Kuikly JSON trees in place and reads typed fields with fallbacks. mergeObjects and
 * mergeArrays call each other whenever both sides hold a nested object or array at the same key or
 * index, so the receiver is changed and returned while the overrides are only read. Each typed opt
 * helper routes through optValue, passing the Opt*Function object that does the lookup.
 */
package com.zaltatro.kuikly.utils

import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

// Nested objects and arrays at the same index are merged recursively; every other override item is appended.
internal  fun JSONArray.mergeArrays(overrides: JSONArray): JSONArray {
    // Counted before the loop so items appended below are not treated as base items for later
    // indices; for example, base [1] merged with overrides [1,3] becomes [1,1,3].
    val baseCount = this.length()
    val overrideCount = overrides.length()
    for (j in 0 until overrideCount) {
        val overrideItem = overrides.opt(j)
        when {
            j < baseCount -> {
                val baseItem = this.opt(j)
                when {
                    baseItem is JSONObject   && overrideItem is JSONObject -> {
                        // The nested object is changed in place, so nothing needs to be put back
                        // into this array.
                        baseItem.mergeObjects(overrideItem)
                    }
                    baseItem is JSONArray   && overrideItem is JSONArray -> {
                        baseItem.mergeArrays(overrideItem)
                    }
                    else -> {
                        this.put(overrideItem)
                    }
                }
            }
            else -> {
                this.put(overrideItem)
            }
        }
    }
    return this
}

// Nested objects and arrays under the same key are merged recursively; every other override value replaces the existing one.
internal  fun JSONObject.mergeObjects( overrides: JSONObject): JSONObject {
    val keys = overrides.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        var overrideValue = overrides.opt(key)
        // A key missing from the base takes the override value directly, with no merge.
        if (!this.has(key)) {
            this.put(key, overrideValue)
            continue
        }
        val baseValue = this.opt(key)
        when {
            // Merging in place updates the value already stored under key, so no put is needed
            // here.
            baseValue is JSONObject  && overrideValue is JSONObject -> {
                baseValue.mergeObjects(overrideValue)
            }
            baseValue is JSONArray  && overrideValue is JSONArray -> {
                baseValue.mergeArrays(overrideValue)
            }
            else -> {
                this.put(key, overrideValue)
            }
        }
    }
    return this
}

/**
 * Each typed reader passes its matching Opt*Function to optValue, and a null receiver yields the
 * default fallback.
 */
internal fun JSONObject?.optBoolean(name: String, fallback: Boolean = false): Boolean {
    return optValue(name, fallback, OptBooleanFunction)
}
internal fun JSONObject?.optLong(name: String, fallback: Long = 0): Long {
    return optValue(name, fallback, OptLongFunction)
}
internal fun JSONObject?.optInt(name: String, fallback: Int = 0): Int {
    return optValue(name, fallback, OptIntFunction)
}

internal fun JSONObject?.optString(name: String, fallback: String = ""): String {
    return optValue(name, fallback, OptStringFunction)
}
internal fun JSONObject?.optDouble(name: String, fallback: Double = 0.0): Double {
    return optValue(name, fallback, OptDoubleFunction)
}

// Returns the fallback when the object is null or the lookup yields null.
internal fun <T> JSONObject?.optValue(name: String, fallback: T, optFunction: Function3<JSONObject, String, T, T>): T {
    // A null receiver returns the fallback without calling optFunction.
    this ?: return fallback
    return optFunction(this, name, fallback) ?: fallback
}
