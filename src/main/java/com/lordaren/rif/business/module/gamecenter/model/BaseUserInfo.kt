/*
 * Holds a user's id, nickname and avatar fields copied from a PublicUserInfoVO by obtain, and
 * compares avatars by unique key or URL.
 */
package com.lordaren.rif.business.module.gamecenter.model

import proto_public_webapp.PublicUserInfoVO

/**
 * Equality and hashCode use only uin, the sole constructor property.
 */
data class BaseUserInfo(var uin: Long = 0) {
    /**昵称 */
    var nick: String = ""

    /**用户图标URL */
    var logo: String = ""

    /**用于比较图标是否有更新 */
    var logoUniqueKey: String? = null

    /**粉丝数 */
    var fansNum: Long = 0

    /**平台用户身份图标 */
    var platformLogo: String? = null

    /**
     * 是否同一个logo
     */
    fun isSameLogo(userInfo: BaseUserInfo?): Boolean {
        // True when the keys match and this key is non-empty, or when the URLs match; for example,
        // two empty keys with equal URLs still count as the same logo.
        return userInfo != null && ((!logoUniqueKey.isNullOrEmpty() && userInfo.logoUniqueKey == logoUniqueKey) || userInfo.logo == logo)
    }

    companion object {
        fun obtain(basicUser: PublicUserInfoVO): BaseUserInfo {
            val baseUser = BaseUserInfo(basicUser.lUserId)
            baseUser.nick = basicUser.strNick
            baseUser.logo = basicUser.strAvatarUrl
            baseUser.logoUniqueKey = basicUser.StrAvatarUniqKey
            baseUser.platformLogo = basicUser.StrPlatformIcon
            return baseUser
        }
    }
}
