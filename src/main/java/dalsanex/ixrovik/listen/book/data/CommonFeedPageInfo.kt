package dalsanex.ixrovik.listen.book.data

/**
 * What a listen-bar feed page shows: its menus and its entities, with the paging cursor.
 */
class CommonFeedPageInfo {
    var referId: String? = null
    var refreshAfter: Long = 0L
    var recommendEntityList: MutableList<PageEntityItemInfo>? = null
    var pageMenuInfoList: MutableList<PageMenuInfo.MenuInfo>? = null
}
