package downloadevent

/** A download's state changed ([state] 1 paused, 2 started again). */
class PlayStateEvent(val state: Int)
