package playstate

/** The play-state broadcast ([playreceiver.PlayerBroadcastHelper]) under the name the player activity imports. */
typealias BroadcastActions = playreceiver.PlayerBroadcastHelper
