package dalsanex.ixrovik.shortvideo2.model

import java.io.Serializable

/**
 * One episode of a series as the server lists it; duration in seconds, section its number in the
 * series, refer the paging cursor the server gives with it.
 */
data class VideoView(
    var videoId: Long = 0,
    var refer: String? = null,
    var collectionId: Long = 0,
    var position: Long = 0,
    var title: String? = null,
    var cover: String? = null,
    var detailCover: String? = null,
    var collectionName: String? = null,
    var duration: Int = 0,
    var commentCount: Long = 0,
    var likeCount: Long = 0,
    var playCount: Long = 0,
    var section: Int = 0,
    var shortName: String? = null,
    var description: String? = null,
    var updateTime: Long? = null,
) : Serializable
