package dalsanex.ixrovik.shortvideo2.model

/**
 * What a recommendation load starts from (the playing item, the feed cursor, the rows so far) and
 * what it brings back; block runs when the load starts.
 */
class PrepareRecommendEpisodeParam(
    val item: VideoItem,
    var recommendReferId: String,
    var hasNextPage: Boolean,
    var isFetchingRecommend: Boolean,
    val itemList: List<Any>?,
) {
    var block: (() -> Unit)? = null
    var recommendEpisodeList: List<VideoItem>? = null
}
