package media

/** The audio player (its controller once the playback service is bound), under the name the mine page's collect tab imports. */
typealias MediaPlayerManager = dalsanex.ixrovik.mediaplayer.PlayerManager
