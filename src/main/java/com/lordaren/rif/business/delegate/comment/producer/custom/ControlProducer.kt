/*
 * Turns room entry messages into event comments. For message type 103, key 2, handleImEnterRoom
 * parses the room message and builds an EventCommentBean that shows the text from the JoinRoomMsg
 * payload.
 */
package com.lordaren.rif.business.delegate.comment.producer.custom

import com.lordaren.rif.business.delegate.comment.producer.BaseCommentProducer
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.viewmodel.comment.model.EventCommentBean
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.widget.rtf.model.TextNode
import proto_room.JoinRoomMsg

/**
 * @param fragment - 直播间fragment
 *
 * 入场事件，走评论消息
 */
class ControlProducer(fragment: LiveRoomFragment) : BaseCommentProducer(fragment) {

    private fun handleImEnterRoom(data: CommentData): CommentBean? {
        // The handler needs both a room message and a JoinRoomMsg payload. If either is missing it
        // returns null, so no comment is produced.
        val roomMsg = data.roomMsg ?: return null

        val msg = data.extObj as? JoinRoomMsg ?: return null

        return EventCommentBean().apply {
            // 解析信息
            parse(roomMsg)
            append(TextNode(msg.strText))
        }
    }

    override val msgTypes: IntArray
        get() = intArrayOf(103)

    override fun onRegister() {
        registerHandler(::handleImEnterRoom, 2)
    }
}
