package l7

/** The chapter-order event under the name the mini bar view imports. */
typealias ChapterSortEvent = events.ResourceSortChangeEvent

/** The music player's item-changed event under the name the mini bar view imports. */
typealias PlayerEvent = musicevent.MusicChangeEvent
