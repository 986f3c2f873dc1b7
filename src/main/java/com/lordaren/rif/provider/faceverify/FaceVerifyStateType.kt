/*
 * Source-only annotation holding face verification state codes, where -1 marks failure.
 */
package com.lordaren.rif.provider.faceverify

@Retention(AnnotationRetention.SOURCE)
annotation class FaceVerifyStateType {
    companion object {
        const val STATE_ON_FAIL = -1
    }
}
