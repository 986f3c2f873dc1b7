package dalsanex.ixrovik.listen.usercenter.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A favourite of the user as the mine page's collect tab lists it: the book, album or series
 * ([id], [entityType]: 3 a book, 63 a short-video series), what shows of it ([name], [cover],
 * [state], [sections]), the listen lists it is in ([folderIds], the last one shown), the line
 * under it ([lastFolderName]), the chapter to go on from ([chapterId], [chapterIndex]) and when it
 * was added ([collectTime], ms).
 */
class SyncFavoriteBook : BaseModel() {
    var id: Long = 0L
    var entityType: Int = 0
    var name: String = ""
    var cover: String? = null
    var state: Int = 0
    var sections: Int = 0
    var folderIds: List<Long> = emptyList()
    var lastFolderName: String? = null
    var chapterId: Long = 0L
    var chapterIndex: Int = 0
    var collectTime: Long = 0L
}
