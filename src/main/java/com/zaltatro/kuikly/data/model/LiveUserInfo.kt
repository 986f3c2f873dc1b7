/*
 * Holds the user's login status, id, names, token and avatar, copied by decode from a JSON object;
 * a null object leaves every field zero or empty.
 */
package com.zaltatro.kuikly.data.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

// 用户信息
internal class LiveUserInfo {
    /**
     * 登录状态
     */
    var status = 0

    /**
     * 用户ID
     */
    var kugouId : Long = 0

    /**
     * 昵称
     */
    var nickName = ""

    /**
     * 用户名字
     */
    var userName = ""

    /**
     * token
     */
    var token = ""

    /**
     * 用户头像
     */
    var photo = ""

    /**
     * Returns a fresh object and ignores the receiver. The id is read from a key ending in
     * upper-case ID, which is not the property's spelling.
     */
    fun decode(data: JSONObject?): LiveUserInfo {
        val info = LiveUserInfo()
        // 用户是否登录
        info.status = data?.optInt("status")?:0
        // 用户ID
        info.kugouId = data?.optLong("kugouID")?:0
        // 昵称
        info.nickName = data?.optString("nickName")?:""
        // 用户名称
        info.userName = data?.optString("userName")?:""
        // token
        info.token = data?.optString("token")?:""
        // 用户头像
        info.photo = data?.optString("photo")?:""
        return info
    }
}
