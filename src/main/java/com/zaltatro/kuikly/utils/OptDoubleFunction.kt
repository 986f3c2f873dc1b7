/*
 * Wraps JSONObject.optDouble as a Function3 so the optDouble extension can hand it to optValue.
 */
package com.zaltatro.kuikly.utils

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal object OptDoubleFunction : Function3<JSONObject, String, Double, Double> {
    override fun invoke(p1: JSONObject, p2: String, p3: Double): Double {
        return p1.optDouble(p2, p3)
    }
}
