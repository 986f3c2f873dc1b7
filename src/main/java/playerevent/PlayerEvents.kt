package playerevent

/**
 * What a player adapter tells about playback as it goes.
 */
object PlayerEvents {
    /** Hears each change of the player's state. */
    interface Listener {
        fun onEvent()
    }
}
