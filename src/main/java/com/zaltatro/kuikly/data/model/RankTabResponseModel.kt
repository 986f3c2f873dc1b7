/*
 * Turns the rankTabList array of a response into a list of RankTab; a missing array yields an
 * empty list.
 */
package com.zaltatro.kuikly.data.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class RankTabResponseModel {
    fun decode(data: JSONObject): ArrayList<RankTab> {
        val jsonArray = data.optJSONArray("rankTabList")
        val arr = ArrayList<RankTab>()
        jsonArray?.let {
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.opt(i)
                // Each element must be a JSON object, or the cast throws.
                arr.add(RankTab().decode(item as JSONObject))
            }
        }
        return arr
    }
}
