package e1

/** The novel channel's tab at [position] is picked again: its page scrolls back to the top. */
class AbstractTabIndicatorAdapter(val position: Int)
