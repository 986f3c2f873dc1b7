package playeraction

/** The playback service's play-state broadcast: its action, extras and filter. */
typealias PlayerActions = playreceiver.PlayerBroadcastHelper
