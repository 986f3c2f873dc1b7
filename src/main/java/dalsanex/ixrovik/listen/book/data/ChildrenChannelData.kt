package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/** The baby the children's channel recommends for: gender (1 a boy, 2 a girl), age in years, birthday (ms) and the style of the age dialog. */
data class BabyInfo(
    val gender: Int = 0,
    val age: Int = 0,
    val birthdayTime: Long = 0L,
    val setBabyAgeStyle: Int = 1
) : BaseModel()

/** An IP (a character or series) of the children's channel: its icon and the jump (pt, url) it opens. */
class ChildrenMenu(
    var id: Long = 0L,
    var name: String? = null,
    var icon: String? = null,
    var pt: Int = 0,
    var url: String? = null
) : BaseModel()

/**
 * A page of the children's channel as the server sends it: the channel's tabs and IPs, the feed
 * of the asked tab (category) from the cursor, the next cursor, whether more follows, and how
 * many seconds the page stays fresh.
 */
class ChildrenChannelDataResult : BaseModel() {
    var tabList: List<FeedChannelTab>? = null
    var menuList: List<ChildrenMenu>? = null
    var category: Int = 0
    var recommendEntityList: List<PageEntityItemInfo>? = null
    var referId: String? = null
    var hasNext: Boolean = false
    var refreshAfter: Long = 3600L
}

/** What the children's channel shows of its feed: the whole list so far, whether a load-more added to it, and its freshness (s). */
class ChildrenChannelPageData(
    val category: Int,
    val recommendEntityList: List<PageEntityItemInfo>?,
    val hasMoreDataBeenLoaded: Boolean,
    val refreshAfter: Long
)
