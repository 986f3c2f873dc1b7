package dalsanex.ixrovik.listen.mediaplayer.ai.model

/** One line of an ordinary (line-timed) lyric: when it starts (ms) and its text. */
data class LrcRow(val time: Long, val text: String?)
