package dalsanex.ixrovik.shortvideo2.model

/**
 * A playback failure: its kind and cause.
 */
data class VideoPlayError(val type: Int, val throwable: Throwable?)
