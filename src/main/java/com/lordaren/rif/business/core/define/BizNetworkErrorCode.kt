/*
 * Holds the error codes a server returns when sending a comment fails, as compile-time constants
 * grouped under an annotation.
 */
package com.lordaren.rif.business.core.define

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * SOURCE retention drops the annotation after compilation, so only the constants are used at run
 * time.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class BizNetworkErrorCode {
    companion object {
        /* 发消息失败code */
        const val SEND_COMMENT_BANNED_WORD = -10011 // 触发脏词
        const val SEND_COMMENT_SAFETY_DENIED = -10012 // 安域检测非法
        const val SEND_COMMENT_FORBIDDEN = -10009 // 禁言中
        const val SEND_COMMENT_NEED_VERIFY = -10030 // 需要验证码
        const val SEND_COMMENT_ANCHOR_BLACKLIST = -16001 // 主播黑名单错误码
    }
}
