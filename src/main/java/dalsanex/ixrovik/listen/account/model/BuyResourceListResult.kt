package dalsanex.ixrovik.listen.account.model

import dalsanex.ixrovik.basedata.BaseModel

/** The user's bought books ([books]) and the reading bought last ([readBook]). */
class BuyResourceListResult(
    val books: List<BoughtBookItem>? = null,
    val readBook: ReadBook? = null
) : BaseModel() {

    /** The book bought last for reading, and how many books were bought for reading in all. */
    class ReadBook(val lastBuyReadBook: BoughtBookItem? = null, val buyCount: Int = 0) : BaseModel()
}

/** A bought book or program: its [id], [entityType], [name] and [cover]; [buyCount] where a count goes with it. */
class BoughtBookItem(
    val id: Long = 0L,
    val entityType: Int = 0,
    val name: String? = null,
    val cover: String? = null
) : BaseModel() {
    var buyCount: Int = 0
}
