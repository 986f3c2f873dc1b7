/*
 * Builds gift event comments for message type 200, using the same handler for keys 1 and 2.
 * handleIm reads the SendGiftIMBasicData payload and gets the CommentViewModel for the fragment so
 * it can check whether the sender is the anchor. It then appends the gift text and the gift icon,
 * scaled to a fixed height.
 */
package com.lordaren.rif.business.delegate.comment.producer.custom

import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.comment.producer.BaseCommentProducer
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.viewmodel.comment.CommentViewModel
import com.lordaren.rif.business.viewmodel.comment.model.EventCommentBean
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.widget.rtf.model.ImageNode
import com.lordaren.rif.widget.rtf.model.TextNode
import proto_gift_webapp.SendGiftIMBasicData

/**
 * @param fragment - 直播间fragment
 *
 * 礼物消息 走评论消息
 */
class GiftProducer(fragment: LiveRoomFragment) : BaseCommentProducer(fragment) {

    /**
     * Resolved once, on the first gift message, then reused as the fixed icon height for every
     * gift comment.
     */
    private val iconHeight: Int by lazy { resolveDimen(R.dimen.rif_business_gift_comment_icon_height) }

    private fun handleIm(data: CommentData): CommentBean? {
        val msg = data.extObj as? SendGiftIMBasicData ?: return null
        val liveRoomFragment = fragment
        // Throws IllegalArgumentException when the base-class fragment is not a LiveRoomFragment.
        require(liveRoomFragment is LiveRoomFragment) { "Fragment $liveRoomFragment is not an instance of LiveRoomFragment" }
        val viewModel = ViewModelFactory.getViewModel(CommentViewModel::class.java, liveRoomFragment, liveRoomFragment)
        val scaleWidth: Int
        if (msg.uGiftIconWidth != 0L && msg.uGiftIconHeight != 0L) {
            // Keeps the icon's aspect ratio at iconHeight. For example, height 40 and a 120x60
            // icon give 40*120/60 = 80, with integer division done in Long before toInt.
            scaleWidth = (iconHeight * msg.uGiftIconWidth / msg.uGiftIconHeight).toInt()
        } else {
            scaleWidth = iconHeight
        }
        return EventCommentBean().apply {
            parse(data.roomMsg)
            // 送礼人为主播时标记主播身份
            if (data.roomMsg?.stActUser?.lUid == viewModel.anchorUid) {
                commentUserInfo.identity = 1
            }
            append(TextNode(msg.strText))
            append(ImageNode(msg.strGiftIconUrl).setSize(scaleWidth, iconHeight))
        }
    }

    override val msgTypes: IntArray
        get() = intArrayOf(200)

    override fun onRegister() {
        registerHandler((::handleIm), 1)
        registerHandler((::handleIm), 2)
    }
}
