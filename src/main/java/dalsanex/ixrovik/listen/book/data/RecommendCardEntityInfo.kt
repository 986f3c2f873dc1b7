package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A card of recommended books shown inside the feed or under a book card.
 */
class RecommendCardEntityInfo : BaseModel() {
    var list: MutableList<BookAlbumEntityInfo>? = null
}
