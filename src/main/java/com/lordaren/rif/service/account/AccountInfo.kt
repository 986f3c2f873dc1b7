/*
 * Serializable account record in which uid and token are fixed at construction, while the profile
 * fields are mutable with defaults such as loginType 0 and gender -1. toString prints five of the
 * fields, and verify reports which required fields are unset.
 */
package com.lordaren.rif.service.account

import java.io.Serializable

/**
 * 账号信息
 */
data class AccountInfo(
    val uid: Long,
    val token: String
) : Serializable {

    var loginType = 0

    var userName: String? = null

    var avatarUrl: String? = null

    var phoneNumber: String? = null

    var desc: String? = null

    var gender: Int = -1

    var alias: String? = null

    var extra: String? = null

    /**
     * The "AccountInfo(" prefix is added after the builder is filled, giving for example
     * AccountInfo(uid=5,token=t,loginType=1,userName=null,avatarUrl=null).
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("uid=").append(uid).append(",")
        sb.append("token=").append(token).append(",")
        sb.append("loginType=").append(loginType).append(",")
        sb.append("userName=").append(userName).append(",")
        sb.append("avatarUrl=").append(avatarUrl).append(")")
        return "AccountInfo($sb"
    }

    /**
     * Returns null when every check passes, otherwise the prefix followed by one message per
     * failed check; a fresh AccountInfo(0, "") yields all five messages, because loginType still
     * defaults to 0.
     */
    fun verify(): String? {
        val sb = StringBuilder("AccountInfo:")
        var hasError = false
        if (this.uid == 0L) {
            sb.append("invalid uid;")
            hasError = true
        }
        if (this.token.isEmpty()) {
            sb.append("invalid token;")
            hasError = true
        }
        if (this.loginType == 0) {
            sb.append("invalid loginType;")
            hasError = true
        }
        if (this.userName.isNullOrEmpty()) {
            sb.append("invalid userName;")
            hasError = true
        }
        if (this.avatarUrl.isNullOrEmpty()) {
            sb.append("invalid avatarUrl")
            hasError = true
        }
        return if (hasError) sb.toString() else null
    }
}
