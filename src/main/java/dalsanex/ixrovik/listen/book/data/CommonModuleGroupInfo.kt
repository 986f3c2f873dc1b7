package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A group of modules of a listen-bar channel page.
 */
class CommonModuleGroupInfo : BaseModel() {
    var id: Long = 0L
}
