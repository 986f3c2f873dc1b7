/*
 * Error type for stream-playback failures; it passes a fixed first value of -3, plus the caller's
 * code and message, to LiveError.
 */
package com.lordaren.rif.provider.cdn

import com.lordaren.rif.service.core.LiveError

class CdnError(
    code: Int,
    msg: String?
) : LiveError(-3, code, msg) {
    companion object {
        const val ERROR_CODE_INVALID_PARAM = -1000
    }

    override fun toString(): String {
        return "CdnError(" +
            "code=" + code + "," +
            "msg=" + msg + ")"
    }
}
