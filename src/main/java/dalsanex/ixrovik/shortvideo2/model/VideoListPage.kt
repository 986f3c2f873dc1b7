package dalsanex.ixrovik.shortvideo2.model

import java.io.Serializable

/**
 * One page of a series' episodes, with whether pages lie before and after it.
 */
data class VideoListPage(
    var list: ArrayList<VideoView>? = null,
    var hasNextPage: Boolean? = null,
    var hasPrevPage: Boolean? = null,
    var collection: VideoDetailInfo? = null,
) : Serializable
