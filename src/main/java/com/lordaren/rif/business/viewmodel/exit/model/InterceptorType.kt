/*
 * Integer codes for the exit interceptors, checked by a source-retained IntDef. ExitViewModel
 * queues them and shows them in insertion order.
 */
package com.lordaren.rif.business.viewmodel.exit.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * 退出房间拦截器
 */
@IntDef(
    InterceptorType.AUDIENCE_GUIDE,
    InterceptorType.AUDIENCE_DIALOG,
    InterceptorType.ANCHOR_DIALOG,
)
@Retention(AnnotationRetention.SOURCE)
annotation class InterceptorType {
    companion object {
        const val AUDIENCE_GUIDE = 1 // 退房引导
        const val AUDIENCE_DIALOG = 2 // 退房弹窗
        const val ANCHOR_DIALOG = 3 // 主播下播弹窗
    }
}
