package com.lordaren.rif.provider.faceverify

/**
 * The outcome of a face verification: success with its code and message, or failure with its
 * code, message and detail.
 */
interface FaceVerifyCallback {
    fun onSuccess(code: Int, msg: String?)

    fun onFail(code: Int, msg: String?, detail: String?)
}
