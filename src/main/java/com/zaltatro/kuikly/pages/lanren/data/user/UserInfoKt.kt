/*
 * Serializes an EquippedDecoration into a new JSONObject under four keys, the form UserInfo.encode
 * nests for both equipped decorations.
 */
@file:JvmName("UserInfoKt")

package com.zaltatro.kuikly.pages.lanren.data.user

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 将装扮信息转为 JSON
 */
fun EquippedDecoration.toJson(): JSONObject {
    return JSONObject().apply {
        put("announcerId", announcerId)
        put("decoId", decoId)
        put("announcerName", announcerName)
        put("picUrl", picUrl)
    }
}
