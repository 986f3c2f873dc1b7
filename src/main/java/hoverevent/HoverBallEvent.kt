package hoverevent

/** Asks the open page to show ([show] true) or take away its hover ball. */
class HoverBallEvent(@JvmField val show: Boolean)
