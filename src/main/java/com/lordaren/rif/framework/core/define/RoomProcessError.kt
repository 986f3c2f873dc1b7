/*
 * Room-process failure built on LiveError, with its -100x reason codes kept in the companion.
 */
package com.lordaren.rif.framework.core.define

import com.lordaren.rif.service.core.LiveError

/**
 * The first LiveError argument is -100 for every instance, so only code tells the reasons apart; t
 * holds an optional cause and appears in toString.
 */
class RoomProcessError(code: Int, msg: String?, val t: Throwable? = null) :
    LiveError(-100, code, msg) {
    override fun toString(): String {
        return "RoomProcessError(" + "code=$code," + "msg=$msg," + "t=$t)"
    }

    companion object {
        /**
         * 无效的参数
         */
        const val ERROR_CODE_INVALID_PARAM = -1000

        /**
         * 无效的room type
         */
        const val ERROR_CODE_INVALID_ROOM_TYPE = -1001

        /**
         * 直播间访问受限
         */
        const val ERROR_CODE_RESTRICTION_DENIED = -1002

        /**
         * 用户未登录
         */
        const val ERROR_CODE_NOT_LOGGED_IN = -1003
    }

    /**
     * True only for -1003; every other code, including the other -100x constants, gives false.
     */
    fun isAccountNotLoggedIn() = code == ERROR_CODE_NOT_LOGGED_IN
}
