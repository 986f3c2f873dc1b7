/*
 * A plain server model with no logic: its numbers stay 0 and its texts null until the response
 * sets them.
 */
package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * One entity of a [CommonFeedModule].
 */
class CommonFeedChildModule : BaseModel() {
    var entityId: Long = 0L
    var entityType: Int = 0
    var name: String? = null
    var cover: String? = null
    var pt: Int = 0
    var url: String? = null
}
