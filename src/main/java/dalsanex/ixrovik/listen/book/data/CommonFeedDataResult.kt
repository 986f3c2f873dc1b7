package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A page of a channel feed as the server sends it: its entities and modules, the cursor of the
 * next page (referId, "end" after the last) and how many seconds it stays fresh. isPull is set
 * by the app: whether a pull refresh loaded it.
 */
class CommonFeedDataResult : BaseModel() {
    var referId: String? = null
    var refreshAfter: Long = 3600L
    var recommendEntityList: MutableList<PageEntityItemInfo>? = null
    var moduleList: MutableList<CommonFeedModule>? = null
    @Transient
    var isPull: Boolean = false
}
