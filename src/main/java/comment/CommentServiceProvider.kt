package comment

import androidx.fragment.app.Fragment

/**
 * Where the comment module hands in the service that makes comment panels (the app registers the
 * player's comment sheet at its start); without one, the players' comment buttons open nothing.
 */
object CommentServiceProvider {
    @Volatile
    private var service: CommentService? = null

    fun register(service: CommentService?) {
        this.service = service
    }

    fun getCommentService(): CommentService? = service
}

/** Makes the comment panel of a program or video. */
interface CommentService {
    fun createCommentFragment(
        pageType: Int, entityId: Long, entityType: Int, title: String?, showInput: Boolean,
        commentControlType: Int, typeId: Int, parentType: Int, sectionId: Long, commentId: Long,
        rewarded: Boolean, commentCount: Long
    ): Fragment?
}

/** A comment panel that tells how high it stands over its screen (0 once closed): a [callback.SheetHeightObservable]. */
typealias CommentPanel = callback.SheetHeightObservable
