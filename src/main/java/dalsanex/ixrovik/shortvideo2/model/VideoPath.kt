package dalsanex.ixrovik.shortvideo2.model

import java.io.Serializable

/**
 * Where an episode's video plays from.
 */
data class VideoPath(
    val videoId: Long = 0,
    var path: String = "",
    val definition: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val size: Long = 0,
) : Serializable
