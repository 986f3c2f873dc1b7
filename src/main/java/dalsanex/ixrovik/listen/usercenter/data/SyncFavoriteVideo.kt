package dalsanex.ixrovik.listen.usercenter.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A short-video series among the user's favourites: its [id] and [entityType], what shows of it
 * ([name], [cover], [desc], [state], [sections]) and when it was added ([collectTime], ms).
 */
class SyncFavoriteVideo : BaseModel() {
    var id: Long = 0L
    var name: String? = null
    var cover: String? = null
    var desc: String? = null
    var state: Int = 0
    var sections: Int = 0
    var collectTime: Long = 0L
    var entityType: Int = 0

    /** The series as the mine page's collect tab lists a favourite. */
    fun toSyncFavoriteBook(): SyncFavoriteBook = SyncFavoriteBook().also {
        it.id = id
        it.entityType = entityType
        it.name = name.orEmpty()
        it.cover = cover
        it.state = state
        it.sections = sections
        it.collectTime = collectTime
    }
}
