/*
 * Wraps JSONObject.optBoolean as a Function3 so the optBoolean extension can hand it to optValue.
 */
package com.zaltatro.kuikly.utils

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal object OptBooleanFunction : Function3<JSONObject, String, Boolean, Boolean> {
    override fun invoke(p1: JSONObject, p2: String, p3: Boolean): Boolean {
        return p1.optBoolean(p2, p3)
    }
}
