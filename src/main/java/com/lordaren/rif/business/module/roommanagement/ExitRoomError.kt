/*
 * Error for the anchor ending the broadcast. It always carries code -102 and a caller-given type
 * and message. Its string shows code and message but not type.
 */
package com.lordaren.rif.business.module.roommanagement

import com.lordaren.rif.service.core.LiveError

/**
 * 主播下播Error
 */
class ExitRoomError(type: Int, msg: String?) : LiveError(
    -102, type, msg,
) {
    override fun toString(): String {
        return "ExitRoomError(" +
                "code=$code," +
                "msg=$msg)"
    }
}
