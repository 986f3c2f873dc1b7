package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import androidx.fragment.app.Fragment
import comment.CommentService
import dalsanex.ixrovik.listen.book.data.ResourceDetail

/**
 * The comment service the app registers at its start: the player's comment sheet over the comments
 * of the entity (a program, or a series with the video as its section), titled with its count.
 */
class PlayerCommentService : CommentService {
    override fun createCommentFragment(
        pageType: Int, entityId: Long, entityType: Int, title: String?, showInput: Boolean,
        commentControlType: Int, typeId: Int, parentType: Int, sectionId: Long, commentId: Long,
        rewarded: Boolean, commentCount: Long
    ): Fragment {
        val detail = ResourceDetail().apply {
            id = entityId
            name = title
            this.commentControlType = commentControlType
            this.typeId = typeId.toLong()
            this.rewarded = if (rewarded) 1 else 0
        }
        return PlayerCommentSheetFragment.newInstance(parentType, commentCount, detail, sectionId)
    }
}
