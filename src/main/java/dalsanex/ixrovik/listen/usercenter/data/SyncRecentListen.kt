package dalsanex.ixrovik.listen.usercenter.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * One entry of the listen history: the book or album ([bookId], [entityType]: 2 an album, 4 a
 * book), the chapter listened last ([sonId], at list position [listpos]) and where in it
 * ([playpos], seconds).
 */
class SyncRecentListen : BaseModel() {
    var bookId: Long = 0L
    var entityType: Int = 0
    var name: String? = null
    var cover: String? = null
    var sonId: Long = 0L
    var listpos: Int = 0
    var playpos: Int = 0
    var updateTime: Long = 0L
    var resourceName: String? = null
    var hasAiLrc: Int = 0
    /** 2 finished; [addSum] chapters came since the last listen. */
    var state: Int = 0
    var addSum: Int = 0
    /** A recommended ("guess you like") entry rather than one listened. */
    var interest: Boolean = false
    var recTraceId: String? = null
    var tags: List<Tag>? = null

    class Tag {
        @JvmField
        var name: String? = null
    }
}
