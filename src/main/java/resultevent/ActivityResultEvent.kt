package resultevent

/** A page got back a successful result (request 2001) and tells the pages that wait on it. */
class ActivityResultEvent
