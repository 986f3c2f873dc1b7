package shareevent

/** Asks the player page to share what plays, at [playPosition] ms. */
class ShareEvent(private val playPosition: Long) {
    fun getPlayPosition(): Long = playPosition
}
