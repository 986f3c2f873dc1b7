/*
 * Builds plain chat comments for message type 1 through a single handler registered under key 0.
 * The handler parses the room message into a UserCommentBean, marks the sender as the anchor when
 * the uid matches, and appends the text. The private viewModel helper throws unless the fragment
 * is a LiveRoomFragment.
 */
package com.lordaren.rif.business.delegate.comment.producer.custom

import androidx.fragment.app.Fragment
import com.lordaren.rif.business.delegate.comment.producer.BaseCommentProducer
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.viewmodel.comment.CommentViewModel
import com.lordaren.rif.business.viewmodel.comment.model.UserCommentBean
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.widget.rtf.model.TextNode

/**
 * 从直播间 Fragment 获取 ViewModel，Fragment 不是 LiveRoomFragment 时抛出异常
 */
private inline fun <reified T : BaseViewModel> Fragment?.viewModel(): T {
    // A null receiver, or a fragment that is not a LiveRoomFragment, throws before any lookup.
    if (this !is LiveRoomFragment) {
        throw IllegalArgumentException("Fragment $this is not an instance of LiveRoomFragment")
    }
    return ViewModelFactory.getViewModel(T::class.java, this, this)
}

class UserChatProducer(fragment: LiveRoomFragment) : BaseCommentProducer(fragment) {

    private fun handleIm(data: CommentData): CommentBean? {
        // A message without roomMsg produces no comment.
        val roomMsg = data.roomMsg ?: return null

        val commentViewModel = getFragment().viewModel<CommentViewModel>()
        val commentBean = UserCommentBean()

        commentBean.parse(roomMsg)

        val actUser = roomMsg.stActUser
        // Identity 1 is set only for the anchor. A null actUser keeps whatever identity parse set.
        if (actUser != null && actUser.lUid == commentViewModel.anchorUid) {
            commentBean.commentUserInfo.identity = 1
        }
        commentBean.append(TextNode(roomMsg.strText))
        return commentBean
    }

    override fun onRegister() {
        register(this::handleIm, 0)
    }

    override val messageTypes: IntArray
        get() = intArrayOf(1)
}
