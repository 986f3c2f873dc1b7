/*
 * Wraps JSONObject.optLong as a Function3 so the optLong extension can hand it to optValue.
 */
package com.zaltatro.kuikly.utils

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal object OptLongFunction : Function3<JSONObject, String, Long, Long> {
    override fun invoke(p1: JSONObject, p2: String, p3: Long): Long {
        return p1.optLong(p2, p3)
    }
}
