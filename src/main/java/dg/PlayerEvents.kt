package dg

/** The player's state changed; [status] is the new play state, [entityId] the resource playing. */
class PlayStateChangedEvent(val status: Int, val entityId: Long = 0L) {
    /** The new play state, under the name the mini bar reads it by. */
    val state: Int get() = status

    fun isPlaying(): Boolean = status == dalsanex.ixrovik.mediaplayer.core.PlayerController.STATE_PLAYING
}

/** The player moved to another item. */
class PlayerItemChangedEvent

/** The play-state event under the name the mini bar view subscribes to. */
typealias PlayStateEvent = PlayStateChangedEvent

/** The item-changed event under the name the mini bar view subscribes to. */
typealias ResourceEvent = PlayerItemChangedEvent
