package com.lordaren.rif.service.router

/**
 * Receives the [RetCode] and message of a routed request.
 */
fun interface RouterCallback {
    fun onResult(@RetCode code: Int, msg: String)
}
