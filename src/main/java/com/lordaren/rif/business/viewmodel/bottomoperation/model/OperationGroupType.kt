/*
 * Integer codes that pick all, the outer or the inner operation group; the annotation is kept at
 * runtime.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation.model

@Retention(AnnotationRetention.RUNTIME)
annotation class OperationGroupType {
    companion object {
        const val ALL = 0 // 所有组
        const val OUTER = 1 // 外侧组
        const val INNER = 2 // 内侧组
    }
}
