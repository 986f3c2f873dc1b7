package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** A hot comment on an SVIP resource's detail: who wrote it, what, its kind and its replies. */
data class HotCommentView(
    val commentId: Long = 0,
    val commentType: Int = 0,
    val content: String? = null,
    val userName: String? = null,
    val userCover: String? = null,
    val isAnnouncer: Boolean = false,
    val replyCount: Int = 0
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -9003L
    }
}
