package musicevent

/** The music radio moved to another song. */
class MusicChangeEvent

/** The music radio's play state changed to [state]. */
class MusicPlayStateEvent(val state: Int)
