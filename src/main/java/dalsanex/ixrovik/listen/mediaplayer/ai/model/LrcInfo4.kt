package dalsanex.ixrovik.listen.mediaplayer.ai.model

import java.io.Serializable

/** One word-timed lyric line: when it starts and how long it lasts (ms), its text and its characters. */
data class LrcInfo4(
    var startTime: Long = 0L,
    var sustainTime: Long = 0L,
    var lrcStr: String? = null,
    var lrcSplitInfo: MutableList<LrcSplitInfo> = mutableListOf(),
) : Serializable
