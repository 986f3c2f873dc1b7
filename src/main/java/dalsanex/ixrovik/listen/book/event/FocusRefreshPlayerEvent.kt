package dalsanex.ixrovik.listen.book.event

/** The player page is to load its information again for what plays. */
class FocusRefreshPlayerEvent
