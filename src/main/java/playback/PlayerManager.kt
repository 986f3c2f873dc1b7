package playback

/** The playback service's manager, under the name the music-radio code imports. */
typealias PlayerManager = dalsanex.ixrovik.mediaplayer.PlayerManager
