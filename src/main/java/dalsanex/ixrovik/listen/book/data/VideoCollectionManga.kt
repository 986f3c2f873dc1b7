package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A video collection (short drama or comic) card of a listen-bar feed; its first section is
 * what the card plays.
 */
class VideoCollectionManga : BaseModel() {
    var collectionId: Long = 0L
    var name: String? = null
    var cover: String? = null
    var description: String? = null
    var firstSectionUrl: String? = null
    var firstSectionVideoId: String? = null
    var shareVideoUrl: String? = null
    var recTraceId: String? = null
    var source: Int = 0
    var contentTags: MutableList<BookAlbumEntityInfo.TagInfo?>? = null
    var userRecommendType: Int = 0

    @Transient
    var isShowLongTouchView: Boolean = false
    @Transient
    var needFlipAnim: Boolean = false
    @Transient
    var cacheResAttrTagsText: String? = null
}
