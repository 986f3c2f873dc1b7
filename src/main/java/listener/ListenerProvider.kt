package listener

/**
 * Who hears which short video is in play; the playing screen sets it.
 */
object ListenerProvider {
    interface Listener {
        fun onCurrentPlay(index: Int, item: Any?)
    }

    @Volatile
    var listener: Listener? = null
}
