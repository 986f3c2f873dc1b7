/*
 * Source-only int constants naming how the user signed in, where 0 means not logged in, which is
 * also what LiveAccount.getLoginType returns without an account.
 */
package com.lordaren.rif.service.account

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class LoginType {
    companion object {
        /**
         * 未登录
         */
        const val NOT_LOGGED_IN = 0

        /**
         * 微信登录
         */
        const val WECHAT = 1

        /**
         * QQ登录
         */
        const val QQ = 2

        /**
         * 手机号一键登录
         */
        const val PHONE_NUM = 3
    }
}
