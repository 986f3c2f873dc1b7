package dalsanex.ixrovik.listen.mediaplayer

/** What the service plays now ([PlayingChapterHolder]) under the name the player screens import. */
typealias CurrentMediaHolder = PlayingChapterHolder
