/*
 * Source-retained int constants for pendant kinds, matched against the type read from PendantInfo;
 * -1 marks an invalid type.
 */
package com.lordaren.rif.business.module.pendant.model

/**
 * 挂件类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class NativePendantType {
    companion object {
        const val INVALID = -1
        const val PICTURE = 0 // 图片
        const val WEB = 1 // web
        const val RED_PACKET = 2 // 红包
    }
}
