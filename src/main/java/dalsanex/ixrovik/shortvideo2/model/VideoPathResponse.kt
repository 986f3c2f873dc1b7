package dalsanex.ixrovik.shortvideo2.model

/**
 * The play paths of the episodes asked for.
 */
data class VideoPathResponse(var pathList: List<VideoPath>? = null)
