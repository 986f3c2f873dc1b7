package earnevent

/** Online earning was set up: [show] whether its floating view is to be shown. */
class OnlineEarnInitEvent(val show: Boolean)
