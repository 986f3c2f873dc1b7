package dalsanex.ixrovik.shortvideo2.viewmodel

/**
 * How the mixed stream list changed, sent with its payload: FULL_UPDATE with the whole list,
 * ITEM_RANGE_INSERTED with (position, inserted items), ITEM_CHANGED with (position, new item).
 */
enum class MixListUpdateType {
    FULL_UPDATE,
    ITEM_RANGE_INSERTED,
    ITEM_CHANGED,
}
