/*
 * Describes a comment's avatar: its image URL, an optional border, and optional click and
 * double-click callbacks that receive the clicked View and a possibly null Fragment. Each setter
 * stores its callback, turns the matching clickable flag back on and returns the same instance for
 * chaining.
 */
package com.lordaren.rif.business.module.comment.model

import android.view.View
import androidx.fragment.app.Fragment

class CommentAvatar {
    var avatarUrl: String? = null

    // frame
    var border: String? = null

    /* * * * * * * * * * * * *
   * Avatar View Settings  *
   * * * * * * * * * * * * */

    var isAvatarClickable = true
    var avatarClickEvent: ((View, Fragment?) -> Unit)? = null
        private set

    fun setAvatarOnClickEvent(event: ((View, Fragment?) -> Unit)): CommentAvatar {
        avatarClickEvent = event
        isAvatarClickable = true
        return this
    }

    var isAvatarDoubleClickable = true
    var avatarDoubleClickEvent: ((View, Fragment?) -> Boolean)? = null
        private set

    fun setAvatarOnDoubleClickEvent(event: ((View, Fragment?) -> Boolean)): CommentAvatar {
        avatarDoubleClickEvent = event
        isAvatarDoubleClickable = true
        return this
    }
}
