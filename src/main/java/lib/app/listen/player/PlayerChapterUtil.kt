package lib.app.listen.player

/** The chapter the playback service is playing, under the name the player's entrance code imports. */
typealias PlayerChapterUtil = dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
