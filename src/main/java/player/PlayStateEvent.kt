package player

/** The player's play-state event under the name the old player's function row imports. */
typealias PlayStateEvent = dg.PlayStateChangedEvent
