package dalsanex.ixrovik.shortvideo2.model

/**
 * What a page load around the playing episode starts from and what it brings back: the episodes
 * before and after, and whether more pages remain each way.
 */
class PrepareEpisodeParam(
    val videoItem: VideoStreamItem?,
    val curPlayPos: Int,
    val curSeriesInfo: CollectionDetailResponse?,
    val episodeList: List<VideoItem>,
    var hasPrevPage: Boolean,
    var hasNextPage: Boolean,
) {
    var preEpisodeList: List<VideoItem>? = null
    var nextEpisodeList: List<VideoItem>? = null
}
