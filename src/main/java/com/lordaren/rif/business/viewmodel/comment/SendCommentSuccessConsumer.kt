/*
 * Shared success handler for sendComment that only logs a debug line under the CommentViewModel
 * tag; the companion instance is reused by every send.
 */
package com.lordaren.rif.business.viewmodel.comment

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer
import proto_im_webapp.SendChatMsgRsp

internal class SendCommentSuccessConsumer : Consumer<SendChatMsgRsp> {
    override fun accept(rsp: SendChatMsgRsp) {
        Logger.debug("CommentViewModel", "[sendComment] successful")
    }

    companion object {
        val instance = SendCommentSuccessConsumer()
    }
}
