/*
 * Plugs an AudioCommentAdapter into the shared comment delegate, passing the fragment and this
 * delegate as the adapter's callback.
 */
package com.lordaren.rif.business.delegate.comment

import com.lordaren.rif.business.delegate.comment.adapter.AudioCommentAdapter
import com.lordaren.rif.business.delegate.comment.adapter.CommentAdapter
import com.lordaren.rif.framework.core.ui.LiveRoomFragment

class AudioCommentDelegate(fragment: LiveRoomFragment) : BaseCommentDelegate(fragment) {

    override fun createCommentAdapter(): CommentAdapter = AudioCommentAdapter(fragment, this)
}
