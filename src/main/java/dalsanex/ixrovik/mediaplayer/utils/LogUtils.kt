package dalsanex.ixrovik.mediaplayer.utils

/** The player's log ([AppLogger]) under the name the player page imports. */
typealias LogUtils = AppLogger
