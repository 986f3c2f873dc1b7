package playerevent

/** The flying page asks to close. */
typealias CloseFlyingPageEvent = dalsanex.ixrovik.lib.hippy.event.CloseFlyingPageEvent
