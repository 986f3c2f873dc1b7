package dalsanex.ixrovik.listen.mediaplayer.ai.model

import java.io.Serializable

/** One lyric line of a chapter: when it starts and how long it lasts (ms), and its text. */
data class LrcInfo(
    var startTime: Long = 0L,
    var sustainTime: Long = 0L,
    var lrcStr: String? = null,
) : Serializable
