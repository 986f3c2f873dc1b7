/*
 * Parses a ranking response: decode turns the items array into RankUser entries, and decodeMember
 * reads the separate memberInfo object.
 */
package com.zaltatro.kuikly.data.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class RankUserResponseModel {

    fun decode(data: JSONObject): ArrayList<RankUser> {
        val jsonArray = data.optJSONArray("items")
        val arr = ArrayList<RankUser>()
        jsonArray?.let {
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.opt(i)
                // Elements must be JSON objects or the cast throws; a missing items array gives an
                // empty list.
                arr.add(RankUser().decode(item as JSONObject))
            }
        }
        return arr
    }

    fun decodeMember(data: JSONObject): RankUser {
        val undeobject = data.optJSONObject("memberInfo")
        var member: RankUser
        // Without memberInfo a default RankUser is returned, with empty strings, zeros and primary
        // "0", instead of null.
        if (undeobject != null) {
            member = RankUser().decode(undeobject)
        } else {
            member = RankUser()
        }
        return member
    }
}
