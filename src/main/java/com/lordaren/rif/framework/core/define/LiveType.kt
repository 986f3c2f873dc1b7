/*
 * Source-retained marker for Int live-type fields; INVALID (-1) lies outside the 0..2 range of the
 * other types.
 */
package com.lordaren.rif.framework.core.define

@Retention(AnnotationRetention.SOURCE)
annotation class LiveType {
    companion object {
        const val VIDEO: Int = 0

        const val AUDIO: Int = 1

        const val FRIEND: Int = 2

        const val INVALID: Int = -1
    }
}
