package dalsanex.ixrovik.mediaplayer.videocomic.model

import java.io.Serializable

/**
 * One entry of a video player's queue: what it plays (data) and, once known, from where.
 */
open class VideoPlayItem<T> : Serializable {
    var data: T? = null
    var playUrl: String? = null

    /** What the play steps learned about the item (its cache key and whether it is cached ...). */
    val extras: HashMap<String, Any?> = HashMap()
}
