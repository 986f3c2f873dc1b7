package dalsanex.ixrovik.mediaplayer.utils

/** The server-corrected clock ([r2.ServerTime]) under the name the player's screens import. */
typealias ServerTimeUtils = r2.ServerTime
