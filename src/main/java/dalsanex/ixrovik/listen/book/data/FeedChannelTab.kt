/*
 * Channel tab model that pairs a numeric category, defaulting to 0, with a nullable display name
 * that must still be passed.
 */
package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 频道 tab。
 */
data class FeedChannelTab(
    val category: Int = 0,
    val categoryName: String?
) : BaseModel() {
    companion object {
        private const val serialVersionUID: Long = 5725289787831731495L
    }
}
