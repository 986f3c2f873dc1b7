/*
 * Turns type 10 announcement and system messages into comments, choosing the handler by key. Key 1
 * shows an announcement as an event comment, and key 2 gives a plain system comment that holds
 * only the text. Both handlers return null, producing nothing, when the room message is missing.
 */
package com.lordaren.rif.business.delegate.comment.producer.custom

import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.comment.producer.BaseCommentProducer
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.module.comment.model.CommentUserInfo
import com.lordaren.rif.business.viewmodel.comment.model.EventCommentBean
import com.lordaren.rif.business.viewmodel.comment.model.SystemCommentBean
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.widget.rtf.model.TextNode

/**
 * @param fragment - 直播间fragment
 *
 * 公告与系统消息，走评论消息
 */
class NoticeProducer(fragment: LiveRoomFragment) : BaseCommentProducer(fragment) {

    private fun handleImAnnouncement(data: CommentData): CommentBean? {
        val roomMsg = data.roomMsg ?: return null
        val stActUser = roomMsg.stActUser ?: return null
        // Announcements take the sender's uid, avatar and nickname directly from stActUser instead
        // of calling parse. They are dropped when stActUser is null.
        val userInfo = CommentUserInfo(stActUser.lUid).apply {
            //自定义名称和头像
            avatar = stActUser.strAvatar
            name = stActUser.strNick
        }
        return EventCommentBean().apply {
            setNicknameColorResId(R.color.rif_business_comment_item_text_special)
            initUserInfo(userInfo)
            // Taps and double taps on the avatar and nickname are switched off for announcement
            // rows.
            commentAvatar.apply {
                isAvatarClickable = false
                isAvatarDoubleClickable = false
            }
            commentNickname.apply {
                isNickClickable = false
                isNickDoubleClickable = false
            }
            append(TextNode(roomMsg.strText))
        }
    }

    private fun handleImSystem(data: CommentData): CommentBean? {
        val roomMsg = data.roomMsg ?: return null
        // Only the text is kept. Sender details in the room message are not used.
        return SystemCommentBean(roomMsg.strText)
    }

    override val msgTypes: IntArray
        get() = intArrayOf(10)

    override fun onRegister() {
        registerHandler(::handleImAnnouncement, 1)
        registerHandler(::handleImSystem, 2)
    }
}
