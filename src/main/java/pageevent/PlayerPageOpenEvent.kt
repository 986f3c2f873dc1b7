package pageevent

/** Posted when the player page opens. */
class PlayerPageOpenEvent
