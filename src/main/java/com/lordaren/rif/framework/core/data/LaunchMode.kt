/*
 * Annotation kept only in source that groups the integer ways of opening a room: standard (0) or
 * single instance (1).
 */
package com.lordaren.rif.framework.core.data

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 跳转到直播间的方式
 */
@Retention(AnnotationRetention.SOURCE)
annotation class LaunchMode {
    companion object {
        /**
         * 标准的打开形式
         */
        const val STANDARD = 0

        /**
         * 单实例
         */
        const val SINGLE_INSTANCE = 1
    }
}
