package dg

/** The player's state changed; [status] is the new play state, [entityId] the resource playing. */
class PlayStateChangedEvent(val status: Int, val entityId: Long = 0L)

/** The player moved to another item. */
class PlayerItemChangedEvent
