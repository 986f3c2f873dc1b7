package player

/** The playback service's manager, under the name this code imports. */
typealias PlayerManager = dalsanex.ixrovik.mediaplayer.PlayerManager
