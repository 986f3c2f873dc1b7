package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * One entry of a listen-bar page feed; [type] tells which kind of entity it carries.
 */
class PageEntityItemInfo : BaseModel() {
    var type: Int = 0
}
