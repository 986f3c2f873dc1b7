package ej

/** The controller-bound event under the name the mini bar view imports. */
typealias BindControllerEvent = events.PlayerRefreshEvent

/** The music player's play-state event under the name the mini bar view imports. */
typealias ServiceEvent = musicevent.MusicPlayStateEvent
