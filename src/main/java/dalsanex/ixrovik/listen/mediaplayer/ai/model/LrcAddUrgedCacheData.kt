package dalsanex.ixrovik.listen.mediaplayer.ai.model

import java.io.Serializable

/** A chapter whose lyrics the user asked for (urged): its resource's type and id, and the chapter. */
class LrcAddUrgedCacheData : Serializable {
    var entityType: Int = 0
    var entityId: Long = 0L
    var chapterId: Long = 0L
    var chapterSection: Int = 0
}
