/*
 * Wraps JSONObject.optString as a Function3 so the optString extension can hand it to optValue.
 */
package com.zaltatro.kuikly.utils

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal object OptStringFunction : Function3<JSONObject, String, String, String> {
    override fun invoke(p1: JSONObject, p2: String, p3: String): String {

        return p1.optString(p2, p3)
    }
}
