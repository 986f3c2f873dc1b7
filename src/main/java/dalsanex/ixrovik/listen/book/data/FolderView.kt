package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A user's folder (book list) card of a listen-bar feed, with the covers of its first entities.
 */
class FolderView : BaseModel() {
    var id: Long = 0L
    var name: String? = null
    var covers: MutableList<String>? = null
    var entityCount: Int = 0
    var sourceType: Int = 0
    var pt: Int = 0
    var url: String? = null

    @Transient
    var isShowLongTouchView: Boolean = false
}
