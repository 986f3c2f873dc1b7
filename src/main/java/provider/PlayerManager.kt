package provider

/** The playback service's manager, under the name the free-mode code imports. */
typealias PlayerManager = dalsanex.ixrovik.mediaplayer.PlayerManager
