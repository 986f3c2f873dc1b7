package event

/** Posted when the user closes young mode (its password page accepted the close). */
class YoungModeCloseEvent
