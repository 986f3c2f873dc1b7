package com.lordaren.rif.framework.viewmodel.im

import com.lordaren.rif.framework.core.data.VMContext
import java.util.UUID
import proto_im_webapp.RoomMsg

/**
 * Builds the room messages that the app shows in the comment list without the server sending them:
 * a system line (type 10, sub type 2) with the given text.
 */
object ImMessageBuilder {
    private const val MSG_TYPE_NOTICE = 10
    private const val MSG_SUB_TYPE_SYSTEM = 2

    fun buildSystemMsg(text: String, context: VMContext): RoomMsg = RoomMsg().apply {
        iMsgType = MSG_TYPE_NOTICE
        iMsgSubType = MSG_SUB_TYPE_SYSTEM
        strMsgId = "local-" + UUID.randomUUID().toString()
        strText = text
        strContent = text
    }

    fun build(text: String, context: VMContext): RoomMsg = buildSystemMsg(text, context)
}
