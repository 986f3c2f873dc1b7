package playstate

/** The player's play-state event under the package part of the code imports. */
typealias PlayStateChangedEvent = dg.PlayStateChangedEvent
