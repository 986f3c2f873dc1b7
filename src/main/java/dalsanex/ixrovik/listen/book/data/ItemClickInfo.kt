package dalsanex.ixrovik.listen.book.data

/**
 * An entity the user clicked in a feed: its item and data positions and which entity it is.
 */
data class ItemClickInfo(
    val itemPos: Int,
    val dataPos: Int,
    val entityType: Int,
    val entityId: Long
)
