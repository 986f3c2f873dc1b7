package dalsanex.ixrovik.shortvideo2.model

import java.io.Serializable

/**
 * A series: layout 1 or 2 picks its screen form, isCollectioned 1 when the user collected it.
 */
data class VideoDetailInfo(
    var id: Long? = null,
    var name: String? = null,
    var description: String? = null,
    var cover: String? = null,
    var contentState: Int? = null,
    var sectionCount: Int = 0,
    var playCount: Long = 0,
    var createTime: Long? = null,
    var videoCount: Int? = null,
    var layout: Int? = null,
    var isCollectioned: Int = 0,
    var collectionCount: Long = 0,
) : Serializable
