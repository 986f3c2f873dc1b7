package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * An activity card of the feed. [style] 1 shows the picture alone, 2 the picture with [title] and
 * [desc]; a click opens page type [pt] with [url].
 */
class ActivityInfo : BaseModel() {
    var id: Long? = null
    var name: String = ""
    var style: Int = 0
    var typeName: String? = null
    var cover: String? = null
    var title: String? = null
    var desc: String? = null
    var pt: Int = 0
    var url: String? = null
}
