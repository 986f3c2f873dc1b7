package re

/** Asks the user centre ("my" screen) to refresh; [flag] tells how, [refresh] whether to reload. */
class UserCenterEvent(val flag: Int, val refresh: Boolean)
