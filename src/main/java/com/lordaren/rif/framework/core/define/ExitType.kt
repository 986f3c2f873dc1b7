/*
 * Source-retained marker annotation whose companion holds Int exit codes; only the audience
 * kick-out code is negative.
 */
package com.lordaren.rif.framework.core.define

@Retention(AnnotationRetention.SOURCE)
annotation class ExitType {
    companion object {
        const val ANCHOR_NORMAL = 0

        const val ANCHOR_BACKEND = 1

        const val ANCHOR_SAFETY = 2

        const val AUDIENCE_KICKED_OUT = -1
    }
}
