package com.lordaren.rif.framework.module.im

import com.lordaren.rif.service.network.NetworkCase
import proto_im_webapp.SendChatMsgReq
import proto_im_webapp.SendChatMsgRsp

/**
 * Sends one chat message to the room.
 */
class ImMessageSender
    : NetworkCase<SendChatMsgReq, SendChatMsgRsp>(
        "*.rif.im_webapp.send_chat_msg", SendChatMsgRsp::class.java
)
