/*
 * Names single-bit flags of a user's status word and tests them with hasUserStatus, which masks a
 * Long status value with one flag or an OR of several.
 */
package com.zaltatro.kuikly.pages.lanren.data.user

object UserStatus {
    const val STATUS_PWD_PROTECTION        = 0x00000001
    const val STATUS_EMAIL_SET             = 0x00000002
    const val STATUS_EMAIL_VERIFY          = 0x00000004
    const val STATUS_IS_ADMIN              = 0x00000008
    const val STATUS_IS_BIND_WEIBO         = 0x00000010
    const val STATUS_IS_BIND_QQ            = 0x00000020

    const val STATUS_IS_BIND_WECHAT        = 0x00000080

    const val STATUS_IS_BOOKSTORE_ANCHOR   = 0x00000100

    const val STATUS_IS_LETTER             = 0x00000800

    const val STATUS_IS_V2                 = 0x00008000
    const val STATUS_IS_MEMBER2            = 0x00004000;//会员2码

    const val STATUS_IS_COMMUNITY_ANCHOR   = 0x00020000 //是否社区作者
    const val STATUS_IS_V3                 = 0x00080000 //是否v3

    const val STATUS_IS_BIND_XIAOMI      = 0x00040000

    const val STATUS_IS_BIND_HUAWEI      = 0x20000000 //绑定华为账号
    const val STATUS_IS_BIND_OPPO        = 0x40000000 // 绑定 OPPO 账号
    const val STATUS_IS_ANCHOR_EXCLUSIVE = 0x10000000 // 是否是独家作者
    const val STATUS_IS_SET_USER_ATTR = 0x400000 // 是否标记为特定用户
    const val STATUS_IS_SET_USER_BAN = 0x800000 // 是否被拉入 ban 黑名单

    // 是否有用户状态
    // value 为用户状态
    // type 为状态类型
    fun hasUserStatus(type: Int, value: Long): Boolean {
        // True only when every bit of type is set in value: STATUS_EMAIL_SET (2) against 6 gives 6
        // and 2 = 2, true; against 5 gives 0, false. A type of 0 is true for any value.
        return (value and type.toLong()) == type.toLong()
    }
}
