/*
 * Source-only marker for goods type ints; GIFT is 1.
 */
package com.lordaren.rif.framework.module.data

@Retention(AnnotationRetention.SOURCE)
annotation class GoodsType {
    companion object {
        const val GIFT = 1
    }
}
