package player

/** The player's play-state event under the name some screens import. */
typealias PlayStateChangedEvent = dg.PlayStateChangedEvent
