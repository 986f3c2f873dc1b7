package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.commonlib.basedata.TagItem

/**
 * A text card of a listen-bar feed: a passage ([content]) of a book's chapter, drawn plain, over
 * [bgImage], or with a play button; [style] 3 is the large card. Recommendation fields read as
 * in [BookAlbumEntityInfo].
 */
class TextCardInfo : BaseModel() {
    var entityId: Long = 0L
    var entityType: Int = 0
    var name: String? = null
    var bookName: String? = null
    var chapterInfo: String? = null
    var content: String? = null
    var cover: String? = null
    var dynamicCover: String? = null
    var bgColor: String? = null
    var bgImage: String? = null
    var themeColor: String? = null
    var listeningCount: Long = 0L
    var listenThreshold: Long = 0L
    var recTraceId: String? = null
    var eagleTf: String? = null
    var sourceType: Int = 0
    var style: Int = 0
    var pt: Int = 0
    var url: String? = null
    var recHot: Long = 0L
    var tags: MutableList<TagItem>? = null
    var contentTags: MutableList<BookAlbumEntityInfo.TagInfo?>? = null
    var attributeTags: MutableList<BookAlbumEntityInfo.TagInfo>? = null
    var topHotTag: BookAlbumEntityInfo.TopHotTag? = null
    var recommendReasonTag: BookAlbumEntityInfo.TopHotTag? = null
    var userRecommendType: Int = 0
    var userRecommendCnt: Long = 0L

    @Transient
    var isShowLongTouchView: Boolean = false
    @Transient
    var needFlipAnim: Boolean = false

    val isRecommendByMe: Boolean get() = userRecommendType == 1
    val isRecommendByOther: Boolean get() = userRecommendType == 2
    val isRecommendByNormal: Boolean get() = !isRecommendByMe && !isRecommendByOther
    val isShowRecommendReasonTag: Boolean get() = !recommendReasonTag?.content.isNullOrEmpty()
}
