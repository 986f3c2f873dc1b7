package com.lordaren.rif.business.delegate.comment.viewholder

import android.view.View
import com.lordaren.rif.business.module.comment.model.CommentUserInfo
import com.lordaren.rif.business.viewmodel.privilege.model.MedalInfo

/**
 * What a comment row reports when the user touches it and the row's bean has no handler of its
 * own: the sender's avatar, nickname, medal or the comment's text.
 */
interface CommentCallback {
    fun onClickAvatar(userInfo: CommentUserInfo)

    fun onDoubleClickAvatar(userInfo: CommentUserInfo): Boolean

    fun onClickNick(userInfo: CommentUserInfo)

    fun onDoubleClickNick(userInfo: CommentUserInfo)

    fun onClickMedal(view: View, medalInfo: MedalInfo?, userInfo: CommentUserInfo)

    fun onLongClickContent(view: View, content: String, userInfo: CommentUserInfo): Boolean
}
