package playreceiver

/** The play-state broadcast ([PlayerBroadcastHelper]) under the name the player page imports. */
typealias PlayStateHelper = PlayerBroadcastHelper
