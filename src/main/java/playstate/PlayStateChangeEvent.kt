package playstate

/** The player's play-state event under the other name the radio player imports. */
typealias PlayStateChangeEvent = dg.PlayStateChangedEvent
