package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.commonlib.basedata.TagItem

/**
 * A book or album card of a listen-bar feed. [userRecommendType] tells who recommends it:
 * 1 the user, 2 other users, anything else a normal recommendation. The transient fields are
 * view state kept on the entity so that it survives a rebind.
 */
class BookAlbumEntityInfo : BaseModel() {
    var entityId: Long = 0L
    var entityType: Int = 0
    var name: String? = null
    var bookName: String? = null
    var cover: String? = null
    var dynamicCover: String? = null
    var content: String? = null
    var recReason: String? = null
    var recTraceId: String? = null
    var eagleTf: String? = null
    var sourceType: Int = 0
    var style: Int = 0
    var pt: Int = 0
    var url: String? = null
    var recHot: Long = 0L
    var tags: MutableList<TagItem>? = null
    var contentTags: MutableList<TagInfo?>? = null
    var attributeTags: MutableList<TagInfo>? = null
    val attractTagList: MutableList<AttractTagInfo>? = null
    var advantages: MutableList<String>? = null
    var topHotTag: TopHotTag? = null
    var recommendReasonTag: TopHotTag? = null
    var recommendCardInfo: RecommendCardEntityInfo? = null
    var userRecommendType: Int = 0
    var userRecommendCnt: Long = 0L

    @Transient
    var isShowLongTouchView: Boolean = false
    @Transient
    var needFlipAnim: Boolean = false
    @Transient
    var cacheResAttrTagsText: String? = null

    val isRecommendByMe: Boolean get() = userRecommendType == 1
    val isRecommendByOther: Boolean get() = userRecommendType == 2
    val isRecommendByNormal: Boolean get() = !isRecommendByMe && !isRecommendByOther
    val isShowRecommendReasonTag: Boolean get() = !recommendReasonTag?.content.isNullOrEmpty()

    /** A tag with a name; type 1 is a rank tag that opens [url]. */
    class TagInfo : BaseModel() {
        var type: Int = 0
        var name: String? = null
        var url: String? = null
    }

    /** A selling-point tag shown beside the title; [style] 24 marks a highly-rated one. */
    class AttractTagInfo(
        var attractiveType: Int? = null,
        var style: Int? = null,
        var name: String? = null
    ) : BaseModel()

    /** The label of a card that is hot site-wide, or of a recommend reason; colours as "#RRGGBB". */
    class TopHotTag : BaseModel() {
        var content: String? = null
        var color: String? = null
        var showBorder: Int = 0
        var labelBorderColor: String? = null
        var borderShadowColor: String? = null
    }
}
