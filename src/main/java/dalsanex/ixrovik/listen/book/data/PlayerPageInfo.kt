package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** The player page's extras for the playing chapter: comments, listeners now, background videos. */
class PlayerPageInfo : Serializable {
    var sectionCommentsCount: Long = 0
    var sameTimePlayUsers: Long = 0
    var bgvList: List<AiLrcBgInfo>? = null
}
