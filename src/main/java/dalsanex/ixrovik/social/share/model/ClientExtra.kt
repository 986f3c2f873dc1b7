package dalsanex.ixrovik.social.share.model

import java.io.Serializable

/** The shared resource's ids, title and the kind of share ([Type]) that travel with a share. */
class ClientExtra(
    var title: String? = null,
    var publishType: Int = 0,
) : Serializable {
    var entityId: Long = 0L
    var chapterId: Long = 0L
    var actionType: Int = Type.SHARE_NORMAL
    var entityName: String? = null
    var voiceName: String? = null

    /** What is shared: a plain link, a moment, or a book or program (whole, or one of its chapters). */
    object Type {
        const val SHARE_NORMAL = 0
        const val SHARE_MOMENT = 1
        const val BOOK = 2
        const val BOOK_SECTION = 3
        const val PROGRAM = 4
        const val PROGRAM_SECTION = 5
    }
}
