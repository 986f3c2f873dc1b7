package playerevent

/** Asks the player page to close. */
class PlayerPageCloseEvent
