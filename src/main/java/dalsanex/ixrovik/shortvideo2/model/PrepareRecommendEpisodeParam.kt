package dalsanex.ixrovik.shortvideo2.model

/**
 * What a recommendation load starts from (the playing item, the feed cursor, the rows so far) and
 * what it brings back; block runs when the load starts.
 */
class PrepareRecommendEpisodeParam(
    val item: VideoStreamItem?,
    var recommendReferId: String,
    var hasNextPage: Boolean,
    var isFetchingRecommend: Boolean,
    val itemList: List<Any>?,
) {
    @set:JvmName("assignBlock")
    var block: (() -> Unit)? = null

    fun setBlock(block: () -> Unit) {
        this.block = block
    }
    var recommendEpisodeList: List<VideoItem>? = null
}
