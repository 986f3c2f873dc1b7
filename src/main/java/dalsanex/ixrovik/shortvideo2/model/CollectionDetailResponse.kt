package dalsanex.ixrovik.shortvideo2.model

import java.io.Serializable

/**
 * A series' detail reply: the series and whether the user collected it.
 */
data class CollectionDetailResponse(
    var isCollected: Int = 0,
    var info: VideoDetailInfo? = null,
) : Serializable
