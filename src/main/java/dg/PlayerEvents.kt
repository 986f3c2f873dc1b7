package dg

/** The player's state changed; [status] is the new play state. */
class PlayStateChangedEvent(val status: Int)

/** The player moved to another item. */
class PlayerItemChangedEvent
