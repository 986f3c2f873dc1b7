/*
 * An RTC-specific LiveError that always passes a fixed -2 ahead of the given code and message.
 */
package com.lordaren.rif.provider.rtc

import com.lordaren.rif.service.core.LiveError

class RtcError(code: Int, msg: String?) : LiveError(-2, code, msg) {

    /**
     * Prints only code and message, so the fixed -2 never shows up in the text.
     */
    override fun toString(): String {
        return StringBuilder("RtcError(").apply {
            append("code=$code,")
            append("msg=$msg)")
        }.toString()
    }
}
