package dalsanex.ixrovik.shortvideo2.model

/**
 * One row of the short-video stream: an episode (VideoItem) or an ad (AdItem).
 */
interface VideoStreamItem {
    /** The row's view type in the stream: 0 an episode, 1 an ad. */
    val type: Int

    /** Tells rows apart across lists: an episode by its series and video, an ad by its ad id. */
    val id: String
}
