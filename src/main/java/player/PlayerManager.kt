package player

/** The app's audio player manager under the name some screens import. */
typealias PlayerManager = dalsanex.ixrovik.mediaplayer.PlayerManager
