package dalsanex.ixrovik.listen.mediaplayer.ai.model

import java.io.Serializable

/**
 * One character of a word-timed lyric line: its text, when it is sung and for how long (ms), and
 * its drawn width, which the line view measures.
 */
data class LrcSplitInfo(
    var lrcStr: String? = null,
    var startTime: Long = 0L,
    var sustainTime: Float = 0f,
    var lrcStrWidth: Float = 0f,
) : Serializable
