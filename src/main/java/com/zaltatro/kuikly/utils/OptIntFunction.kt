/*
 * Wraps JSONObject.optInt as a Function3 so the optInt extension can hand it to optValue.
 */
package com.zaltatro.kuikly.utils

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal object OptIntFunction : Function3<JSONObject, String, Int, Int> {
    override fun invoke(p1: JSONObject, p2: String, p3: Int): Int {
        return p1.optInt(p2, p3)
    }
}
