package event

/** The history entry at [position] was opened: lists of the history refresh it. */
class RecentListenRefreshEvent(val position: Int)
