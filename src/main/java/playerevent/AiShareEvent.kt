package playerevent

/** Shares the AI lyric moment at [playPosition] (ms) of the playing chapter from the player page. */
class AiShareEvent(private val playPosition: Long) {
    fun getPlayPosition(): Long = playPosition
}
