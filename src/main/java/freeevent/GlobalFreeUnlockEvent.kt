package freeevent

/** Posted on the event bus after a free-mode unlock with its unlock type. */
class GlobalFreeUnlockEvent(val unlockType: Int)
