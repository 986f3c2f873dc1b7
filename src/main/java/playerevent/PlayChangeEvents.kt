package playerevent

/** The player's play-state event under the name the mini bar's audio handle imports. */
typealias PlayStateChangeEvent = dg.PlayStateChangedEvent

/** The player's item-changed event (a new chapter plays) under the name the audio handle imports. */
typealias PlayChapterChangeEvent = dg.PlayerItemChangedEvent
