package playevent

/** The player page's function row (timer, download, sound) is to show its states again. */
class PlayerFunctionRefreshEvent
