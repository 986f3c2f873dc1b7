package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A page of feed entities as the server sends it (status 0, from BaseModel, is success); referId is the cursor
 * of the next page ("end" after the last); refreshAfter is how many seconds the page stays fresh.
 */
class PageEntityInfo : BaseModel() {
    var referId: String? = null
    var refreshAfter: Long = 0L
    var recommendEntityList: MutableList<PageEntityItemInfo>? = null
}
