package dalsanex.ixrovik.shortvideo2.model

/**
 * One row of the short-video stream: an episode (VideoItem) or an ad (AdItem).
 */
interface VideoStreamItem {
    /** The row's view type in the stream: 0 an episode, 1 an ad. */
    val type: Int
}
