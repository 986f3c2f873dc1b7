package events

/** The mine page's history tab red point was read: other views drop theirs too. */
class HistoryTabRedPointEvent
